package dev.j_a.ide.lsp.util

/**
 * A thread-safe, size-limited [StringBuilder] wrapper.
 *
 * This class maintains a fixed-size window of characters.
 * When new characters are appended, if the total length of the buffer exceeds [maxSize],
 * old characters are deleted from the beginning of the buffer.
 *
 * The implementation uses internal synchronization to ensure atomicity of updates.
 *
 * @property maxSize The maximum number of characters to retain. Defaults to 1024.
 */
class LimitedStringBuilder(private val maxSize: Int = 1024) {
    private val buffer = StringBuilder()

    /**
     * Appends the specified character sequence to this string builder.
     *
     * If the resulting length exceeds [maxSize], the buffer is truncated from the start
     * to fit the limit.
     *
     * Special handling: if the *new* content itself exceeds [maxSize], only the last [maxSize]
     * characters of the new content are appended.
     *
     * @param text The character sequence to append.
     */
    fun append(text: CharSequence) {
        synchronized(buffer) {
            // Calculate how much space we would need
            // (buffer size + new text size) - max size
            val needed = (buffer.length + text.length) - maxSize

            // If we are over the limit, delete from the beginning
            if (needed > 0) {
                buffer.delete(0, minOf(buffer.length, needed))
            }

            // If the new text itself is larger than maxSize, just take the end of it
            if (text.length > maxSize) {
                buffer.append(text.subSequence(text.length - maxSize, text.length))
            } else {
                buffer.append(text)
            }
            assert(buffer.length <= maxSize)
        }
    }

    /**
     * Returns a string representation of the current content of this object.
     */
    override fun toString() = synchronized(buffer) { buffer.toString() }
}
