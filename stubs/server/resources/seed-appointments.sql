-- Stand-in for the app's backend (stubs/server): seed appointments, visits and notes.
-- appdatetime is the device's local time as AddVisitActivity sends it ('yyyy-MM-dd HH:mm:ss'); the rows are placed
-- around the day the store is made: one today, one tomorrow, one three days ago (open), two visits done, one cancelled.

INSERT INTO appointments (appointmentid, orgid, userid, customerid, typeofapp, purposeofvisit, appdatetime, comments, iscompleted, iscancelled)
VALUES ('a-1', '501', '1001', 'c-101', 'Visit', 'Price discussion', date('now', 'localtime') || ' 00:00:00', 'Bring the price list', 0, 0),
       ('a-2', '501', '1002', 'c-102', 'Call', 'Order follow up', date('now', 'localtime', '+1 day') || ' 10:30:00', 'Ask about the flour order', 0, 0),
       ('a-3', '501', '1001', 'c-103', 'Visit', 'Site survey', date('now', 'localtime', '-3 days') || ' 11:00:00', 'Measure the yard', 0, 0),
       ('a-4', '501', '1001', 'c-101', 'Visit', 'Delivery check', date('now', 'localtime', '-5 days') || ' 09:15:00', 'Dates arrived fresh', 1, 0),
       ('a-5', '501', '1002', 'c-102', 'Call', 'Payment reminder', date('now', 'localtime', '-2 days') || ' 16:45:00', 'Will pay on Monday', 1, 0),
       ('a-6', '501', '1001', 'c-103', 'Visit', 'Old plan', date('now', 'localtime', '+2 days') || ' 12:00:00', 'Called off', 0, 1),
       ('a-7', '502', '1003', 'c-201', 'Visit', 'Farm tour', date('now', 'localtime', '+1 day') || ' 08:00:00', 'Meet the manager', 0, 0);

INSERT INTO notes (noteid, orgid, userid, customerid, subject, typeoffeedback, comments, createddate)
VALUES ('n-1', '501', '1001', 'c-101', 'Follow up', 'Comment', 'Wants a bulk discount', datetime('now', '-2 days')),
       ('n-2', '501', '1002', 'c-102', 'Complaint', 'Feedback', 'Late delivery last month', datetime('now', '-1 day')),
       ('n-3', '502', '1003', 'c-201', 'Follow up', 'Suggestion', 'Prefers morning calls', datetime('now', '-1 day'));
