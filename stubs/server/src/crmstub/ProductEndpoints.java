// Stand-in for the app's backend (stubs/server): the endpoints of products: categories, the product list, save / remove, a customer's wish or purchase.
package crmstub;

final class ProductEndpoints
{
    private ProductEndpoints()
    {
    }

    static void register(BackendServer backend)
    {
    }
}
