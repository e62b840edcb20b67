/*
 * Checks that LimitedStringBuilder keeps only the tail of what is appended, and that concurrent
 * appends never interleave or shrink reads.
 */
package dev.j_a.ide.lsp.util

import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.concurrent.thread
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class LimitedStringBuilderTest {
    @Test
    fun keepsTheTailOfWhatIsAppended() {
        val builder = LimitedStringBuilder(5)
        builder.append("abc")
        builder.append("def")
        assertEquals("bcdef", builder.toString())
        builder.append("")
        assertEquals("bcdef", builder.toString())
        // An append longer than the limit keeps only its own last five characters: 0123456789
        // leaves 56789.
        builder.append("0123456789")
        assertEquals("56789", builder.toString())
    }

    @Test
    fun concurrentAppendsLandWhole() {
        val chunk = 7
        // With a limit that is a multiple of the chunk, every read should split into whole
        // single-letter chunks.
        val builder = LimitedStringBuilder(chunk * 50)
        val errors = ConcurrentLinkedQueue<Throwable>()
        val threads = ('a'..'h').map { c ->
            thread {
                try {
                    repeat(100_000) { builder.append(c.toString().repeat(chunk)) }
                } catch (e: Throwable) {
                    errors.add(e)
                }
            }
        }
        var longest = 0
        while (threads.any { it.isAlive }) {
            val read = builder.toString()
            // While writers run, the kept length only grows until it reaches the limit.
            assertTrue(read.length >= longest, read)
            longest = read.length
            read.chunked(chunk).forEach { assertEquals(1, it.toSet().size, read) }
        }
        threads.forEach { it.join() }
        // Rethrows a writer's failure here, because an exception on another thread would not fail
        // the test.
        errors.firstOrNull()?.let { throw it }
        val kept = builder.toString()
        assertEquals(chunk * 50, kept.length)
        kept.chunked(chunk).forEach { assertEquals(1, it.toSet().size, kept) }
    }
}
