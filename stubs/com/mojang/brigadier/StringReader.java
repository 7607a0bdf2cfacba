// Stand-in for com.mojang.brigadier.StringReader of Brigadier (Mojang's command library), which no registry serves: only the members the mod uses.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A typed command line with a cursor; the argument types read their values from it. */
public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public StringReader(StringReader other) {
        this.string = other.string;
        this.cursor = other.cursor;
    }

    public String getString() { return string; }

    public int getCursor() { return cursor; }

    public void setCursor(int cursor) { this.cursor = cursor; }

    public String getRemaining() { return string.substring(cursor); }

    public boolean canRead(int length) { return cursor + length <= string.length(); }

    public boolean canRead() { return canRead(1); }

    public char peek() { return string.charAt(cursor); }

    public void skip() { cursor++; }

    public CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message, string, cursor);
    }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) skip();
        return string.substring(start, cursor);
    }

    /** A string in double or single quotes (backslash escapes the quote and itself), or else an unquoted one. */
    public String readString() throws CommandSyntaxException {
        if (!canRead()) return "";
        char quote = peek();
        if (quote != '"' && quote != '\'') return readUnquotedString();
        int start = cursor;
        skip();
        StringBuilder out = new StringBuilder();
        while (canRead()) {
            char c = string.charAt(cursor++);
            // Brigadier accepts only the quote or a backslash after a backslash and throws on any
            // other; this stub takes any character literally.
            if (c == '\\' && canRead()) out.append(string.charAt(cursor++));
            else if (c == quote) return out.toString();
            else out.append(c);
        }
        // Brigadier leaves the cursor at the end of the line here; this stub moves it back to the
        // opening quote.
        cursor = start;
        throw error("Unclosed quoted string");
    }

    private String readNumber() throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && (Character.isDigit(peek()) || peek() == '.' || peek() == '-')) skip();
        String n = string.substring(start, cursor);
        if (n.isEmpty()) throw error("Expected a number");
        cursor = start;
        return n;
    }

    public int readInt() throws CommandSyntaxException {
        String n = readNumber();
        try {
            int value = Integer.parseInt(n);
            cursor += n.length();
            return value;
        } catch (NumberFormatException e) {
            throw error("Invalid integer '" + n + "'");
        }
    }

    public double readDouble() throws CommandSyntaxException {
        String n = readNumber();
        try {
            double value = Double.parseDouble(n);
            cursor += n.length();
            return value;
        } catch (NumberFormatException e) {
            throw error("Invalid double '" + n + "'");
        }
    }

    public boolean readBoolean() throws CommandSyntaxException {
        int start = cursor;
        String word = readString();
        if (word.equals("true")) return true;
        if (word.equals("false")) return false;
        cursor = start;
        throw error("Invalid bool, expected true or false but found '" + word + "'");
    }
}
