/*
 * Declares an empty, member-less class in the cweb package.
 */
package eu.pelnemex.conversations.cweb;

public class Constants {}
