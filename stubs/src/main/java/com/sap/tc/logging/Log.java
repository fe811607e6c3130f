// Stand-in for the log destination base of the application server's logging library: where
// records of a location or category are written besides java.util.logging.
package com.sap.tc.logging;

public abstract class Log {

    private Formatter formatter = new ListFormatter();
    private Filter filter;

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    public Formatter getFormatter() {
        return formatter;
    }

    public void addFilter(Filter filter) {
        this.filter = filter;
    }

    /** Writes a record if the filter lets it through. */
    void write(LogRecord record) {
        if (filter == null || filter.beLogged(record)) {
            writeText(formatter.format(record));
        }
    }

    /** Writes one formatted record. */
    protected abstract void writeText(String text);

    public void close() {
    }
}
