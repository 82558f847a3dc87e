/*
 * Local view of the configuration that reads integer parameters by name.
 */
package de.seldelia.wwt.logic.ejb.general.config;

public interface ConfigurationLocal {

    int getInteger(String name) throws ConfigurationParameterNotFoundException;
}
