/*
 * Stand-in for the tinyMAS framework, which is not in the repository and that no registry
 * serves: only what this project calls, written from its callers.
 */
package org.fenvivio.tinyMAS.situatedEnvironment.perception;

/**
 * Perception type of a body, named by the project only as a type argument.
 */
public interface PerceptionBody {
}
