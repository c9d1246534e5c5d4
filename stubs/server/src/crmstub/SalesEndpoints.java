// Stand-in for the app's backend (stubs/server): the endpoints of quotations and invoices.
package crmstub;

final class SalesEndpoints
{
    private SalesEndpoints()
    {
    }

    static void register(BackendServer backend)
    {
    }
}
