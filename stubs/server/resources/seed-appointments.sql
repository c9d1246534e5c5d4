-- Stand-in for the app's backend (stubs/server): seed appointments, visits and notes.
-- An organization of its own, Nineveh Planners (801), so that its lists hold only the rows written here whatever other
-- areas seed: Dana (admin) and Rami, three customers, their note subjects, appointments and notes.
-- appdatetime is the device's local time as AddVisitActivity sends it ('yyyy-MM-dd HH:mm:ss'); the rows are placed
-- around the day the store is made: one today, one tomorrow, one three days ago (open), two visits done, one cancelled.

INSERT INTO organizations (orgid, orgname) VALUES ('801', 'Nineveh Planners');
INSERT INTO users (parentuserid, fullname, email, phone, password)
VALUES ('8001', 'Dana Planner', 'dana@nineveh.example', '9800000801', 'dana123'),
       ('8002', 'Rami Caller', 'rami@nineveh.example', '9800000802', 'rami123');
INSERT INTO memberships (userid, parentuserid, orgid, isadmin) VALUES ('8001', '8001', '801', 1), ('8002', '8002', '801', 0);
INSERT INTO notetypes (orgid, notetype) VALUES ('801', 'Follow up'), ('801', 'Complaint');

INSERT INTO customers (customerid, orgid, userid, companyname, contactname, contactnumber, city, leadtype, customerstage)
VALUES ('c-801', '801', '8001', 'Erbil Dates Co', 'Karwan Aziz', '9000000801', 'Erbil', 'Hot', 'Interested'),
       ('c-802', '801', '8002', 'Duhok Mills', 'Shilan Omar', '9000000802', 'Duhok', 'Cold', 'New'),
       ('c-803', '801', '8001', 'Kirkuk Bricks', 'Hemin Ali', '9000000803', 'Kirkuk', 'Hot', 'Negotiation');

INSERT INTO appointments (appointmentid, orgid, userid, customerid, typeofapp, purposeofvisit, appdatetime, comments, iscompleted, iscancelled)
VALUES ('a-1', '801', '8001', 'c-801', 'Visit', 'Price discussion', date('now', 'localtime') || ' 00:00:00', 'Bring the price list', 0, 0),
       ('a-2', '801', '8002', 'c-802', 'Call', 'Order follow up', date('now', 'localtime', '+1 day') || ' 10:30:00', 'Ask about the flour order', 0, 0),
       ('a-3', '801', '8001', 'c-803', 'Visit', 'Site survey', date('now', 'localtime', '-3 days') || ' 11:00:00', 'Measure the yard', 0, 0),
       ('a-4', '801', '8001', 'c-801', 'Visit', 'Delivery check', date('now', 'localtime', '-5 days') || ' 09:15:00', 'Dates arrived fresh', 1, 0),
       ('a-5', '801', '8002', 'c-802', 'Call', 'Payment reminder', date('now', 'localtime', '-2 days') || ' 16:45:00', 'Will pay on Monday', 1, 0),
       ('a-6', '801', '8001', 'c-803', 'Visit', 'Old plan', date('now', 'localtime', '+2 days') || ' 12:00:00', 'Called off', 0, 1);

INSERT INTO notes (noteid, orgid, userid, customerid, subject, typeoffeedback, comments, createddate)
VALUES ('n-1', '801', '8001', 'c-801', 'Follow up', 'Comment', 'Wants a bulk discount', datetime('now', '-2 days')),
       ('n-2', '801', '8002', 'c-802', 'Complaint', 'Feedback', 'Late delivery last month', datetime('now', '-1 day'));
