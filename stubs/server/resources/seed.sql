-- Stand-in for the app's backend: schema and seed rows of the test server (stubs/server).
-- Passwords are stored in plain text: this is a test stand-in, not a real backend.

CREATE TABLE organizations (
    orgid TEXT PRIMARY KEY,
    orgname TEXT NOT NULL,
    showdashboard INTEGER NOT NULL DEFAULT 1,
    onlysingleuser INTEGER NOT NULL DEFAULT 0,
    invoicename TEXT NOT NULL DEFAULT 'Invoice',
    quotationname TEXT NOT NULL DEFAULT 'Quotation',
    paymentname TEXT NOT NULL DEFAULT 'Payment',
    invoiceduedatename TEXT NOT NULL DEFAULT 'Due Date',
    quationduedatename TEXT NOT NULL DEFAULT 'Due Date',
    invoicedeliverydatename TEXT NOT NULL DEFAULT 'Delivery date',
    quationdeliverydatename TEXT NOT NULL DEFAULT 'Delivery date',
    invoiceactive INTEGER NOT NULL DEFAULT 1,
    quotationactive INTEGER NOT NULL DEFAULT 1,
    paymentactive INTEGER NOT NULL DEFAULT 1,
    outstandingactive INTEGER NOT NULL DEFAULT 1,
    eventactive INTEGER NOT NULL DEFAULT 1,
    noteactive INTEGER NOT NULL DEFAULT 1,
    wishactive INTEGER NOT NULL DEFAULT 1,
    istimerenable INTEGER NOT NULL DEFAULT 0,
    customertimertimelimit INTEGER NOT NULL DEFAULT 15,
    islocationtrackenable INTEGER NOT NULL DEFAULT 0,
    showlocationtrack INTEGER NOT NULL DEFAULT 0,
    showinvoiceduedate INTEGER NOT NULL DEFAULT 0,
    showquationduedate INTEGER NOT NULL DEFAULT 0,
    showquationdeliverydate INTEGER NOT NULL DEFAULT 0,
    showinvoicedeliverydate INTEGER NOT NULL DEFAULT 0,
    isgstenable INTEGER NOT NULL DEFAULT 1
);

-- a person who signs in; parentuserid is the id of their home membership
CREATE TABLE users (
    parentuserid TEXT PRIMARY KEY,
    fullname TEXT NOT NULL,
    email TEXT UNIQUE,
    phone TEXT UNIQUE,
    password TEXT NOT NULL,
    photourl TEXT NOT NULL DEFAULT '',
    timezone TEXT NOT NULL DEFAULT 'Asia/Kolkata',
    fcmid TEXT
);

-- one row per organization a person belongs to, each with its own userid
CREATE TABLE memberships (
    userid TEXT PRIMARY KEY,
    parentuserid TEXT NOT NULL REFERENCES users(parentuserid),
    orgid TEXT NOT NULL REFERENCES organizations(orgid),
    isadmin INTEGER NOT NULL DEFAULT 0,
    UNIQUE (parentuserid, orgid)
);

-- files served under /images/<name> and /Salespad/images/<name> (name as 'thumb/x.jpg' or 'x.jpg')
CREATE TABLE images (
    name TEXT PRIMARY KEY,
    content BLOB NOT NULL
);

INSERT INTO organizations (orgid, orgname) VALUES ('501', 'Tigris Traders');
INSERT INTO organizations (orgid, orgname, invoicename, quotationname, paymentname,
    invoiceduedatename, quationduedatename, wishactive, istimerenable, customertimertimelimit,
    islocationtrackenable, showlocationtrack, showinvoiceduedate, showquationduedate, isgstenable)
    VALUES ('502', 'Euphrates Supplies', 'Bill', 'Estimate', 'Receipt',
    'Pay by', 'Valid till', 0, 1, 10, 1, 1, 1, 1, 0);

INSERT INTO users (parentuserid, fullname, email, phone, password)
    VALUES ('1001', 'Asha Admin', 'admin@tigris.example', '9876543210', 'admin123');
INSERT INTO users (parentuserid, fullname, email, phone, password)
    VALUES ('1002', 'Uma User', 'user@tigris.example', '9123456780', 'user123');

INSERT INTO memberships (userid, parentuserid, orgid, isadmin) VALUES ('1001', '1001', '501', 1);
INSERT INTO memberships (userid, parentuserid, orgid, isadmin) VALUES ('1003', '1001', '502', 0);
INSERT INTO memberships (userid, parentuserid, orgid, isadmin) VALUES ('1002', '1002', '501', 0);
