/*
 * Checked exception naming the configuration parameter that had no entry.
 */
package de.seldelia.wwt.logic.ejb.general.config;

public class ConfigurationParameterNotFoundException extends Exception {

    public ConfigurationParameterNotFoundException(String name) {
        super("configuration parameter not found: " + name);
    }
}
