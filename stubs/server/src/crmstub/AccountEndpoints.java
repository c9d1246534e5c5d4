// Stand-in for the app's backend (stubs/server): the endpoints of registration of a new account.
package crmstub;

final class AccountEndpoints
{
    private AccountEndpoints()
    {
    }

    static void register(BackendServer backend)
    {
    }
}
