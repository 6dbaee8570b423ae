/*
 * Stand-in for the tinyMAS framework, which is not in the repository and that no registry
 * serves: only what this project calls, written from its callers.
 */
package org.fenvivio.tinyMAS.core;

/**
 * Names one agent; two identifiers are equal only when they are the same object.
 */
public class AgentIdentifier {
}
