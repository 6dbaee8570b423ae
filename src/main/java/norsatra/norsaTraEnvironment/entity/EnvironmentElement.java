/*
 * Entity subtype that adds nothing, inheriting the traversable DEFAULT_TYPE setup.
 */
package norsatra.norsaTraEnvironment.entity;

public class EnvironmentElement extends Entity{
}
