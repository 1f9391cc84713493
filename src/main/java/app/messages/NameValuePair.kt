/*
 * Holds a name together with a value that may be null.
 */
package app.messages

class NameValuePair(val name: String, val value: String?)
