// Stand-in for the app's backend (stubs/server): the endpoints of customers: list, details, stages, stock, near me, the local cache's download.
package crmstub;

final class CustomerEndpoints
{
    private CustomerEndpoints()
    {
    }

    static void register(BackendServer backend)
    {
    }
}
