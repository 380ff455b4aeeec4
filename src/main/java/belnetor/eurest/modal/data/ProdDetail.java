/*
 * Declares an empty class with no fields, methods or annotations.
 */
package belnetor.eurest.modal.data;

public class ProdDetail {
}
