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

-- ===== Shared by every area: customers, products, opportunities, payments, appointments, notes =====
-- Areas add columns with ALTER TABLE and tables of their own in their seed-<area>.sql; these stay as they are.

CREATE TABLE stages (orgid TEXT NOT NULL, stagename TEXT NOT NULL);
CREATE TABLE leadtypes (orgid TEXT NOT NULL, leadtype TEXT NOT NULL);

CREATE TABLE customers (
    customerid TEXT PRIMARY KEY,
    orgid TEXT NOT NULL,
    userid TEXT NOT NULL,
    companyname TEXT, contactname TEXT, contactnumber TEXT, email TEXT,
    address TEXT, locality TEXT, city TEXT, state TEXT, country TEXT, pin TEXT, gstin TEXT,
    leadtype TEXT, customerstage TEXT,
    lat REAL, lon REAL,
    photo1 TEXT,
    createddate TEXT NOT NULL DEFAULT (datetime('now')),
    updateddate TEXT NOT NULL DEFAULT (datetime('now'))
);

CREATE TABLE productcategories (categoryid TEXT PRIMARY KEY, orgid TEXT NOT NULL, categoryname TEXT NOT NULL);
CREATE TABLE products (
    productid TEXT PRIMARY KEY,
    orgid TEXT NOT NULL,
    categoryid TEXT REFERENCES productcategories(categoryid),
    productname TEXT NOT NULL,
    price REAL NOT NULL DEFAULT 0,
    cgst REAL NOT NULL DEFAULT 0, sgst REAL NOT NULL DEFAULT 0,
    hsn TEXT, description TEXT, image TEXT,
    removed INTEGER NOT NULL DEFAULT 0
);

-- a quotation (kind 'quotation', also the wish list) or an invoice (kind 'invoice', also a purchase)
CREATE TABLE opportunities (
    opportunityid TEXT PRIMARY KEY,
    orgid TEXT NOT NULL, userid TEXT NOT NULL, customerid TEXT NOT NULL REFERENCES customers(customerid),
    kind TEXT NOT NULL,
    number TEXT,
    modeofpay TEXT, duedate TEXT, deliverydate TEXT,
    status TEXT NOT NULL DEFAULT 'open',
    createddate TEXT NOT NULL DEFAULT (datetime('now'))
);
CREATE TABLE opportunitylines (
    lineid INTEGER PRIMARY KEY AUTOINCREMENT,
    opportunityid TEXT NOT NULL REFERENCES opportunities(opportunityid),
    productid TEXT, productname TEXT,
    price REAL NOT NULL DEFAULT 0, quantity REAL NOT NULL DEFAULT 1,
    discount REAL NOT NULL DEFAULT 0, tax REAL NOT NULL DEFAULT 0, total REAL NOT NULL DEFAULT 0
);

CREATE TABLE payments (
    paymentid TEXT PRIMARY KEY,
    orgid TEXT NOT NULL, userid TEXT NOT NULL, customerid TEXT NOT NULL REFERENCES customers(customerid),
    amount REAL NOT NULL, modeofpay TEXT, description TEXT,
    createddate TEXT NOT NULL DEFAULT (datetime('now'))
);

CREATE TABLE appointments (
    appointmentid TEXT PRIMARY KEY,
    orgid TEXT NOT NULL, userid TEXT NOT NULL, customerid TEXT NOT NULL REFERENCES customers(customerid),
    typeofapp TEXT, purposeofvisit TEXT, appdatetime TEXT, comments TEXT,
    iscompleted INTEGER NOT NULL DEFAULT 0, iscancelled INTEGER NOT NULL DEFAULT 0,
    lat REAL, lon REAL,
    createddate TEXT NOT NULL DEFAULT (datetime('now'))
);

CREATE TABLE notetypes (orgid TEXT NOT NULL, notetype TEXT NOT NULL);
CREATE TABLE notes (
    noteid TEXT PRIMARY KEY,
    orgid TEXT NOT NULL, userid TEXT NOT NULL, customerid TEXT NOT NULL REFERENCES customers(customerid),
    subject TEXT, typeoffeedback TEXT, comments TEXT, lat REAL, lon REAL,
    createddate TEXT NOT NULL DEFAULT (datetime('now'))
);

INSERT INTO stages (orgid, stagename) VALUES ('501', 'New'), ('501', 'Interested'), ('501', 'Negotiation'), ('501', 'Closed'),
    ('502', 'New'), ('502', 'Interested');
INSERT INTO leadtypes (orgid, leadtype) VALUES ('501', 'Hot'), ('501', 'Cold'), ('502', 'Hot'), ('502', 'Cold');
INSERT INTO notetypes (orgid, notetype) VALUES ('501', 'Follow up'), ('501', 'Complaint'), ('502', 'Follow up');

INSERT INTO customers (customerid, orgid, userid, companyname, contactname, contactnumber, email, address, locality, city,
    state, country, pin, gstin, leadtype, customerstage, lat, lon)
VALUES ('c-101', '501', '1001', 'Basra Dates Co', 'Karim Nasser', '9000000101', 'karim@basradates.example', '12 Corniche Road',
        'Ashar', 'Basra', 'Basra', 'Iraq', '61001', '29ABCDE1234F1Z5', 'Hot', 'Interested', 30.5085, 47.7804),
       ('c-102', '501', '1002', 'Mosul Mills', 'Layla Hadi', '9000000102', 'layla@mosulmills.example', '4 River Street',
        'Old City', 'Mosul', 'Nineveh', 'Iraq', '41001', '', 'Cold', 'New', 36.3400, 43.1300),
       ('c-103', '501', '1001', 'Baghdad Bricks', 'Omar Saleh', '9000000103', 'omar@bricks.example', '7 Rashid Street',
        'Karrada', 'Baghdad', 'Baghdad', 'Iraq', '10001', '', 'Hot', 'Negotiation', 33.3152, 44.3661),
       ('c-201', '502', '1003', 'Euphrates Farms', 'Sara Aziz', '9000000201', 'sara@farms.example', '1 Bridge Road',
        'Centre', 'Ramadi', 'Anbar', 'Iraq', '31001', '', 'Hot', 'New', 33.4258, 43.2992);

INSERT INTO productcategories (categoryid, orgid, categoryname) VALUES ('cat-1', '501', 'Dates'), ('cat-2', '501', 'Flour');
INSERT INTO products (productid, orgid, categoryid, productname, price, cgst, sgst, hsn, description)
VALUES ('p-1', '501', 'cat-1', 'Medjool dates 1kg', 450, 2.5, 2.5, '0804', 'Premium dates'),
       ('p-2', '501', 'cat-1', 'Khadrawy dates 1kg', 300, 2.5, 2.5, '0804', 'Soft dates'),
       ('p-3', '501', 'cat-2', 'Wheat flour 10kg', 520, 0, 0, '1101', 'Stone ground');
