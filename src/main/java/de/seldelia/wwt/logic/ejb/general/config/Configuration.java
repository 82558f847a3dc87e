/*
 * Reads configuration.properties from the classpath once at construction and serves its entries as
 * integers by name.
 */
package de.seldelia.wwt.logic.ejb.general.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Configuration parameters of configuration.properties. */
public class Configuration implements ConfigurationLocal {

    private final Properties properties = new Properties();

    public Configuration() throws IOException {
        try (InputStream in = getClass().getResourceAsStream("/configuration.properties")) {
            properties.load(in);
        }
    }

    @Override
    public int getInteger(String name) throws ConfigurationParameterNotFoundException {
        // A missing key throws ConfigurationParameterNotFoundException. A present key is trimmed
        // and parsed, so " 30 " gives 30, and a non-integer value throws NumberFormatException.
        String value = properties.getProperty(name);
        if (value == null) {
            throw new ConfigurationParameterNotFoundException(name);
        }
        return Integer.parseInt(value.trim());
    }
}
