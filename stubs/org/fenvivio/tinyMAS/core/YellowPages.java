/*
 * Stand-in for the tinyMAS framework, which is not in the repository and that no registry
 * serves: only what this project calls, written from its callers.
 */
package org.fenvivio.tinyMAS.core;

/**
 * Directory service type, named by the project only as a type argument of its kernel.
 */
public interface YellowPages {
}
