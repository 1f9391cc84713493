/*
 * Identifies work by spec ID and generation, and equality compares both fields.
 */
package app.messages

data class WorkGenerationalId(val workSpecId: String, val generation: Int)
