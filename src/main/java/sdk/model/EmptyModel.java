/*
 * Declares an empty type that has no fields, methods or explicit constructor.
 */
package sdk.model;

public class EmptyModel {
}
