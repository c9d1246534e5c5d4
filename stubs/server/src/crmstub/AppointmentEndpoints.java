// Stand-in for the app's backend (stubs/server): the endpoints of appointments, visits and notes.
package crmstub;

final class AppointmentEndpoints
{
    private AppointmentEndpoints()
    {
    }

    static void register(BackendServer backend)
    {
    }
}
