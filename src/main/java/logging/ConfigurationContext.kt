package logging

/** The context a configuration value is converted in; it may report errors as an ErrorReporter. */
interface ConfigurationContext
