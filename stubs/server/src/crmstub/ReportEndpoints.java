// Stand-in for the app's backend (stubs/server): the endpoints of reports, DSR, users, user activity and settings.
package crmstub;

final class ReportEndpoints
{
    private ReportEndpoints()
    {
    }

    static void register(BackendServer backend)
    {
    }
}
