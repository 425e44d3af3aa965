/*
 * Declares an empty type with no fields, methods or constructors of its own.
 */
package sdk.model;

public class BlankModel {
}
