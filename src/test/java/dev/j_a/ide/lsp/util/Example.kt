/*
 * Command-line driver for LimitedStringBuilder; without an argument the builder's default limit
 * applies.
 */
package dev.j_a.ide.lsp.util

/** Appends each line of standard input and prints the tail kept; the limit is the first argument. */
fun main(args: Array<String>) {
    val builder = args.firstOrNull()?.let { LimitedStringBuilder(it.toInt()) } ?: LimitedStringBuilder()
    // readLine drops the line terminator and returns null at end of input, ending the sequence.
    generateSequence(::readLine).forEach { builder.append(it + "\n") }
    print(builder)
}
