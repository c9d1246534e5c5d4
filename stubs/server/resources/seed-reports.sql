-- Stand-in for the app's backend: the tables and rows of reports, DSR, users and settings (stubs/server), after seed.sql.

-- custom reports: columns and filters as JSON text, SQL naming this store's tables with [USERID]/[ORGID];
-- orgid NULL: a report of every organization
CREATE TABLE customreports (
    customreportid TEXT PRIMARY KEY,
    orgid TEXT REFERENCES organizations(orgid),
    customreportname TEXT NOT NULL,
    columns TEXT NOT NULL,
    filters TEXT NOT NULL DEFAULT '[]',
    dataquery TEXT NOT NULL
);

-- a user's alert switches (Settings)
CREATE TABLE useralerts (
    userid TEXT PRIMARY KEY REFERENCES memberships(userid),
    newcustomerunderme INTEGER NOT NULL DEFAULT 0,
    summary_daily INTEGER NOT NULL DEFAULT 0,
    summary_weekly INTEGER NOT NULL DEFAULT 0,
    appointmentreminder INTEGER NOT NULL DEFAULT 0,
    email_feedback INTEGER NOT NULL DEFAULT 0
);

-- an organization's e-mail switches and GSTIN (Settings)
CREATE TABLE orgalerts (
    orgid TEXT PRIMARY KEY REFERENCES organizations(orgid),
    email_quote INTEGER NOT NULL DEFAULT 0,
    email_invoice INTEGER NOT NULL DEFAULT 0,
    gstin TEXT
);

INSERT INTO customreports (customreportid, orgid, customreportname, columns, filters, dataquery)
VALUES ('r-1', NULL, 'Customers by city',
        '[{"dbcolumn":"companyname"},{"dbcolumn":"contactname"},{"dbcolumn":"city"},{"dbcolumn":"leadtype"},{"dbcolumn":"customerstage"}]',
        '[{"filtertype":"dbdropdown","displayname":"City","sourcestring":"SELECT DISTINCT city AS dropdownname, city FROM customers WHERE orgid = ''[ORGID]'' ORDER BY city","searchstring":"city = ''[CITY]''","replacefieldsearch":[{"replacewith":"city","replacestring":"[CITY]"}]},{"filtertype":"staticdropdown","displayname":"Lead type","displaycolumns":[{"dropdownname":"Hot","dropdownsearchstring":"leadtype = ''Hot''"},{"dropdownname":"Cold","dropdownsearchstring":"leadtype = ''Cold''"}]}]',
        'SELECT companyname, contactname, city, leadtype, customerstage FROM customers WHERE orgid = ''[ORGID]'''),
       ('r-2', NULL, 'My customers',
        '[{"dbcolumn":"companyname"},{"dbcolumn":"contactname"},{"dbcolumn":"contactnumber"},{"dbcolumn":"city"},{"dbcolumn":"customerstage"}]',
        '[]',
        'SELECT companyname, contactname, contactnumber, city, customerstage FROM customers WHERE userid = ''[USERID]'' AND orgid = ''[ORGID]''');

-- A team for the DSR and user activity: Rami, admin of Tigris North (901) and of its distributor (902), with Dana and Hana
INSERT INTO organizations (orgid, orgname, showlocationtrack) VALUES ('901', 'Tigris North', 1), ('902', 'Tigris South Distributors', 0);
INSERT INTO users (parentuserid, fullname, email, phone, password)
VALUES ('9001', 'Rami Manager', 'rami@tigrisnorth.example', '9800000901', 'rami123'),
       ('9002', 'Dana Seller', 'dana@tigrisnorth.example', '9800000902', 'dana123'),
       ('9003', 'Hana Field', 'hana@tigrisnorth.example', '9800000903', 'hana123');
INSERT INTO memberships (userid, parentuserid, orgid, isadmin)
VALUES ('9001', '9001', '901', 1), ('9011', '9001', '902', 1), ('9002', '9002', '901', 0), ('9003', '9003', '901', 0);

INSERT INTO useralerts (userid, summary_daily) VALUES ('9001', 1);
INSERT INTO orgalerts (orgid, email_invoice) VALUES ('901', 1);

INSERT INTO customers (customerid, orgid, userid, companyname, contactname, contactnumber, address, city, leadtype,
    customerstage, lat, lon, createddate)
VALUES ('c-901', '901', '9001', 'Nineveh Olives', 'Yusuf Karim', '9000000901', '3 Market Street', 'Mosul', 'Hot', 'Interested',
        36.35, 43.15, datetime('now')),
       ('c-902', '901', '9002', 'Kirkuk Grain', 'Noor Ali', '9000000902', '9 Citadel Road', 'Kirkuk', 'Cold', 'New',
        35.47, 44.39, datetime('now', '-1 day')),
       ('c-911', '902', '9011', 'Samarra Spice', 'Ali Hasan', '9000000911', '2 Mosque Lane', 'Samarra', 'Hot', 'New',
        34.20, 43.87, datetime('now', '-40 days'));

INSERT INTO products (productid, orgid, productname, price, cgst, sgst)
VALUES ('p-901', '901', 'Olive oil 1L', 800, 2.5, 2.5), ('p-902', '901', 'Olive soap', 150, 6, 6);

INSERT INTO opportunities (opportunityid, orgid, userid, customerid, kind, number, createddate)
VALUES ('o-901', '901', '9001', 'c-901', 'invoice', 'INV-901', datetime('now')),
       ('o-902', '901', '9002', 'c-902', 'quotation', 'QUO-902', datetime('now')),
       ('o-903', '901', '9002', 'c-902', 'invoice', 'INV-903', datetime('now', '-1 day')),
       ('o-911', '902', '9011', 'c-911', 'invoice', 'INV-911', datetime('now'));
INSERT INTO opportunitylines (opportunityid, productid, productname, price, quantity, discount, tax, total)
VALUES ('o-901', 'p-901', 'Olive oil 1L', 800, 2, 0, 5, 1680),
       ('o-901', 'p-902', 'Olive soap', 150, 4, 0, 12, 672),
       ('o-902', 'p-901', 'Olive oil 1L', 800, 1, 0, 5, 840),
       ('o-903', 'p-902', 'Olive soap', 150, 10, 0, 12, 1680),
       ('o-911', NULL, 'Sumac 500g', 300, 3, 0, 0, 900);

INSERT INTO payments (paymentid, orgid, userid, customerid, amount, modeofpay, description, createddate)
VALUES ('pay-901', '901', '9001', 'c-901', 1000, 'Cash', 'Advance for INV-901', datetime('now')),
       ('pay-902', '901', '9002', 'c-902', 500, 'Cheque', 'Part of INV-903', datetime('now', '-1 day'));

INSERT INTO appointments (appointmentid, orgid, userid, customerid, typeofapp, purposeofvisit, appdatetime, comments,
    iscompleted, lat, lon, createddate)
VALUES ('a-901', '901', '9001', 'c-901', 'Visit', 'Olive oil tasting', datetime('now'), 'Liked the new harvest', 1,
        36.34, 43.13, datetime('now')),
       ('a-902', '901', '9002', 'c-902', 'Call', 'Price follow up', datetime('now', '+1 day'), 'Call after lunch', 0,
        35.46, 44.38, datetime('now'));

INSERT INTO notes (noteid, orgid, userid, customerid, subject, typeoffeedback, comments, lat, lon, createddate)
VALUES ('n-901', '901', '9001', 'c-901', 'Bulk price', 'Feedback', 'Asked for a 50 litre price', 36.345, 43.14, datetime('now')),
       ('n-902', '901', '9002', 'c-902', 'Packaging', 'Suggestion', 'Wants sacks of 25 kg',
        35.465, 44.385, datetime('now', 'start of month', '-1 month', '+2 days'));
