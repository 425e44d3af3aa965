package app.util;

/** A source of values read by their type (TypeReader reads through it). */
public interface ValueSource {
    <T> T read(Class<T> type);
}
