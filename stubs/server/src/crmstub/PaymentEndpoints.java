// Stand-in for the app's backend (stubs/server): the endpoints of payments and outstanding balances.
package crmstub;

final class PaymentEndpoints
{
    private PaymentEndpoints()
    {
    }

    static void register(BackendServer backend)
    {
    }
}
