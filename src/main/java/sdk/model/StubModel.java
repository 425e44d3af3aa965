/*
 * Declares an empty type with no members beyond the implicit constructor.
 */
package sdk.model;

public class StubModel {
}
