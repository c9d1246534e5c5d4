// Stand-in for the app's backend (stubs/server): the endpoints of customer forms: save a lead, lead types, uploads, custom forms, the organization profile.
package crmstub;

final class CustomerFormEndpoints
{
    private CustomerFormEndpoints()
    {
    }

    static void register(BackendServer backend)
    {
    }
}
