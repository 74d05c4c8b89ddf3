// Working replacement of brigadier's BuiltInExceptions: the default error kinds, worded as Minecraft's English texts.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

public class BuiltInExceptions implements BuiltInExceptionProvider {
    private static final Dynamic2CommandExceptionType DOUBLETOOLOW = new Dynamic2CommandExceptionType((found, bound) -> new LiteralMessage(String.format("Double must not be less than %s, found %s", bound, found)));
    private static final Dynamic2CommandExceptionType DOUBLETOOHIGH = new Dynamic2CommandExceptionType((found, bound) -> new LiteralMessage(String.format("Double must not be more than %s, found %s", bound, found)));
    private static final Dynamic2CommandExceptionType FLOATTOOLOW = new Dynamic2CommandExceptionType((found, bound) -> new LiteralMessage(String.format("Float must not be less than %s, found %s", bound, found)));
    private static final Dynamic2CommandExceptionType FLOATTOOHIGH = new Dynamic2CommandExceptionType((found, bound) -> new LiteralMessage(String.format("Float must not be more than %s, found %s", bound, found)));
    private static final Dynamic2CommandExceptionType INTEGERTOOLOW = new Dynamic2CommandExceptionType((found, bound) -> new LiteralMessage(String.format("Integer must not be less than %s, found %s", bound, found)));
    private static final Dynamic2CommandExceptionType INTEGERTOOHIGH = new Dynamic2CommandExceptionType((found, bound) -> new LiteralMessage(String.format("Integer must not be more than %s, found %s", bound, found)));
    private static final Dynamic2CommandExceptionType LONGTOOLOW = new Dynamic2CommandExceptionType((found, bound) -> new LiteralMessage(String.format("Long must not be less than %s, found %s", bound, found)));
    private static final Dynamic2CommandExceptionType LONGTOOHIGH = new Dynamic2CommandExceptionType((found, bound) -> new LiteralMessage(String.format("Long must not be more than %s, found %s", bound, found)));
    private static final DynamicCommandExceptionType LITERALINCORRECT = new DynamicCommandExceptionType(arg -> new LiteralMessage(String.format("Expected literal %s", arg)));
    /**
     * The message puts a backslash before the character; brigadier's own text shows the character
     * alone inside the quotes.
     */
    private static final DynamicCommandExceptionType READERINVALIDESCAPE = new DynamicCommandExceptionType(arg -> new LiteralMessage(String.format("Invalid escape sequence '\\%s' in quoted string", arg)));
    /**
     * Worded with "boolean" and with true and false in quotes, where brigadier's own text says
     * "bool" and leaves true and false unquoted.
     */
    private static final DynamicCommandExceptionType READERINVALIDBOOL = new DynamicCommandExceptionType(arg -> new LiteralMessage(String.format("Invalid boolean, expected 'true' or 'false' but found '%s'", arg)));
    private static final DynamicCommandExceptionType READERINVALIDINT = new DynamicCommandExceptionType(arg -> new LiteralMessage(String.format("Invalid integer '%s'", arg)));
    private static final DynamicCommandExceptionType READERINVALIDLONG = new DynamicCommandExceptionType(arg -> new LiteralMessage(String.format("Invalid long '%s'", arg)));
    private static final DynamicCommandExceptionType READERINVALIDDOUBLE = new DynamicCommandExceptionType(arg -> new LiteralMessage(String.format("Invalid double '%s'", arg)));
    private static final DynamicCommandExceptionType READERINVALIDFLOAT = new DynamicCommandExceptionType(arg -> new LiteralMessage(String.format("Invalid float '%s'", arg)));
    private static final DynamicCommandExceptionType READEREXPECTEDSYMBOL = new DynamicCommandExceptionType(arg -> new LiteralMessage(String.format("Expected '%s'", arg)));
    private static final DynamicCommandExceptionType DISPATCHERPARSEEXCEPTION = new DynamicCommandExceptionType(arg -> new LiteralMessage(String.format("Could not parse command: %s", arg)));
    private static final SimpleCommandExceptionType READEREXPECTEDSTARTOFQUOTE = new SimpleCommandExceptionType(new LiteralMessage("Expected quote to start a string"));
    private static final SimpleCommandExceptionType READEREXPECTEDENDOFQUOTE = new SimpleCommandExceptionType(new LiteralMessage("Unclosed quoted string"));
    private static final SimpleCommandExceptionType READEREXPECTEDINT = new SimpleCommandExceptionType(new LiteralMessage("Expected integer"));
    private static final SimpleCommandExceptionType READEREXPECTEDLONG = new SimpleCommandExceptionType(new LiteralMessage("Expected long"));
    private static final SimpleCommandExceptionType READEREXPECTEDDOUBLE = new SimpleCommandExceptionType(new LiteralMessage("Expected double"));
    private static final SimpleCommandExceptionType READEREXPECTEDFLOAT = new SimpleCommandExceptionType(new LiteralMessage("Expected float"));
    /**
     * Brigadier's own text for this kind is "Expected bool".
     */
    private static final SimpleCommandExceptionType READEREXPECTEDBOOL = new SimpleCommandExceptionType(new LiteralMessage("Expected boolean"));
    /**
     * Brigadier's own text for this kind is just "Unknown command".
     */
    private static final SimpleCommandExceptionType DISPATCHERUNKNOWNCOMMAND = new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command, see below for error"));
    private static final SimpleCommandExceptionType DISPATCHERUNKNOWNARGUMENT = new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
    private static final SimpleCommandExceptionType DISPATCHEREXPECTEDARGUMENTSEPARATOR = new SimpleCommandExceptionType(new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));

    @Override public Dynamic2CommandExceptionType doubleTooLow() { return DOUBLETOOLOW; }
    @Override public Dynamic2CommandExceptionType doubleTooHigh() { return DOUBLETOOHIGH; }
    @Override public Dynamic2CommandExceptionType floatTooLow() { return FLOATTOOLOW; }
    @Override public Dynamic2CommandExceptionType floatTooHigh() { return FLOATTOOHIGH; }
    @Override public Dynamic2CommandExceptionType integerTooLow() { return INTEGERTOOLOW; }
    @Override public Dynamic2CommandExceptionType integerTooHigh() { return INTEGERTOOHIGH; }
    @Override public Dynamic2CommandExceptionType longTooLow() { return LONGTOOLOW; }
    @Override public Dynamic2CommandExceptionType longTooHigh() { return LONGTOOHIGH; }
    @Override public DynamicCommandExceptionType literalIncorrect() { return LITERALINCORRECT; }
    @Override public DynamicCommandExceptionType readerInvalidEscape() { return READERINVALIDESCAPE; }
    @Override public DynamicCommandExceptionType readerInvalidBool() { return READERINVALIDBOOL; }
    @Override public DynamicCommandExceptionType readerInvalidInt() { return READERINVALIDINT; }
    @Override public DynamicCommandExceptionType readerInvalidLong() { return READERINVALIDLONG; }
    @Override public DynamicCommandExceptionType readerInvalidDouble() { return READERINVALIDDOUBLE; }
    @Override public DynamicCommandExceptionType readerInvalidFloat() { return READERINVALIDFLOAT; }
    @Override public DynamicCommandExceptionType readerExpectedSymbol() { return READEREXPECTEDSYMBOL; }
    @Override public DynamicCommandExceptionType dispatcherParseException() { return DISPATCHERPARSEEXCEPTION; }
    @Override public SimpleCommandExceptionType readerExpectedStartOfQuote() { return READEREXPECTEDSTARTOFQUOTE; }
    @Override public SimpleCommandExceptionType readerExpectedEndOfQuote() { return READEREXPECTEDENDOFQUOTE; }
    @Override public SimpleCommandExceptionType readerExpectedInt() { return READEREXPECTEDINT; }
    @Override public SimpleCommandExceptionType readerExpectedLong() { return READEREXPECTEDLONG; }
    @Override public SimpleCommandExceptionType readerExpectedDouble() { return READEREXPECTEDDOUBLE; }
    @Override public SimpleCommandExceptionType readerExpectedFloat() { return READEREXPECTEDFLOAT; }
    @Override public SimpleCommandExceptionType readerExpectedBool() { return READEREXPECTEDBOOL; }
    @Override public SimpleCommandExceptionType dispatcherUnknownCommand() { return DISPATCHERUNKNOWNCOMMAND; }
    @Override public SimpleCommandExceptionType dispatcherUnknownArgument() { return DISPATCHERUNKNOWNARGUMENT; }
    @Override public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() { return DISPATCHEREXPECTEDARGUMENTSEPARATOR; }
}
