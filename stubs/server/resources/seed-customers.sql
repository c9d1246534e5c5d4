-- Stand-in for the app's backend: the customers area's tables and seed rows (stubs/server), loaded after seed.sql.

-- what happens to a customer besides the shared tables' rows: stage changes and stock updates (timeline entries)
CREATE TABLE customerlog (
    logid INTEGER PRIMARY KEY AUTOINCREMENT,
    orgid TEXT NOT NULL, userid TEXT NOT NULL, customerid TEXT NOT NULL REFERENCES customers(customerid),
    activitytype TEXT NOT NULL, subject TEXT, description TEXT, lat REAL, lon REAL,
    createddate TEXT NOT NULL DEFAULT (strftime('%Y-%m-%d %H:%M:%f', 'now'))
);

-- the count of each product a customer holds
CREATE TABLE customerstock (
    customerid TEXT NOT NULL REFERENCES customers(customerid),
    productid TEXT NOT NULL REFERENCES products(productid),
    productstock INTEGER NOT NULL DEFAULT 0,
    userid TEXT,
    updateddate TEXT NOT NULL DEFAULT (datetime('now')),
    PRIMARY KEY (customerid, productid)
);

-- the visit timer's start and stop per customer
CREATE TABLE customertimes (
    timeid INTEGER PRIMARY KEY AUTOINCREMENT,
    orgid TEXT NOT NULL, userid TEXT NOT NULL, customerid TEXT NOT NULL REFERENCES customers(customerid),
    starttime TEXT NOT NULL, stoptime TEXT NOT NULL,
    createddate TEXT NOT NULL DEFAULT (datetime('now'))
);

-- An organization of its own, Shatt Traders (301), so that its customers' figures stay as written here whatever other
-- areas seed: Rana (admin) and Sami, Basra Dates Co (c-301) with its activity, and eleven more customers.
INSERT INTO organizations (orgid, orgname) VALUES ('301', 'Shatt Traders');
INSERT INTO users (parentuserid, fullname, email, phone, password)
VALUES ('3001', 'Rana Admin', 'rana@shatt.example', '9300000301', 'rana123'),
       ('3002', 'Sami User', 'sami@shatt.example', '9300000302', 'sami123');
INSERT INTO memberships (userid, parentuserid, orgid, isadmin) VALUES ('3001', '3001', '301', 1), ('3002', '3002', '301', 0);
INSERT INTO stages (orgid, stagename) VALUES ('301', 'New'), ('301', 'Interested'), ('301', 'Negotiation'), ('301', 'Closed');
INSERT INTO leadtypes (orgid, leadtype) VALUES ('301', 'Hot'), ('301', 'Cold');
INSERT INTO productcategories (categoryid, orgid, categoryname) VALUES ('cat-301', '301', 'Dates'), ('cat-302', '301', 'Flour');
INSERT INTO products (productid, orgid, categoryid, productname, price, cgst, sgst, hsn, description)
VALUES ('p-301', '301', 'cat-301', 'Medjool dates 1kg', 450, 2.5, 2.5, '0804', 'Premium dates'),
       ('p-302', '301', 'cat-301', 'Khadrawy dates 1kg', 300, 2.5, 2.5, '0804', 'Soft dates'),
       ('p-303', '301', 'cat-302', 'Wheat flour 10kg', 520, 0, 0, '1101', 'Stone ground');

-- three created now, two near Basra's c-301 (about 1.4 km and 7 km away), the rest further; c-112 has no position yet
INSERT INTO customers (customerid, orgid, userid, companyname, contactname, contactnumber, email, address, locality, city,
    state, country, pin, gstin, leadtype, customerstage, lat, lon)
VALUES ('c-301', '301', '3001', 'Basra Dates Co', 'Karim Nasser', '9000000301', 'karim@basradates.example', '12 Corniche Road',
        'Ashar', 'Basra', 'Basra', 'Iraq', '61001', '29ABCDE1234F1Z5', 'Hot', 'Interested', 30.5085, 47.7804),
       ('c-302', '301', '3002', 'Mosul Mills', 'Layla Hadi', '9000000302', 'layla@mosulmills.example', '4 River Street',
        'Old City', 'Mosul', 'Nineveh', 'Iraq', '41001', '', 'Cold', 'New', 36.3400, 43.1300),
       ('c-303', '301', '3001', 'Baghdad Bricks', 'Omar Saleh', '9000000303', 'omar@bricks.example', '7 Rashid Street',
        'Karrada', 'Baghdad', 'Baghdad', 'Iraq', '10001', '', 'Hot', 'Negotiation', 33.3152, 44.3661);
INSERT INTO customers (customerid, orgid, userid, companyname, contactname, contactnumber, email, address, locality, city,
    state, country, pin, gstin, leadtype, customerstage, lat, lon, createddate, updateddate)
VALUES ('c-104', '301', '3002', 'Shatt Fisheries', 'Hassan Ali', '9000000104', 'hassan@shatt.example', '3 Harbour Lane',
        'Ashar', 'Basra', 'Basra', 'Iraq', '61002', '', 'Hot', 'Interested', 30.5185, 47.7900, datetime('now', '-1 days'), datetime('now', '-1 days')),
       ('c-105', '301', '3001', 'Zubair Oil Supplies', 'Noor Jabir', '9000000105', 'noor@zubair.example', '18 Refinery Road',
        'Zubair', 'Basra', 'Basra', 'Iraq', '61010', '', 'Cold', 'New', 30.4500, 47.7500, datetime('now', '-2 days'), datetime('now', '-2 days')),
       ('c-106', '301', '3001', 'Najaf Textiles', 'Ali Kareem', '9000000106', 'ali@najaftex.example', '9 Market Street',
        'Old City', 'Najaf', 'Najaf', 'Iraq', '54001', '', 'Hot', 'Interested', 32.0000, 44.3300, datetime('now', '-3 days'), datetime('now', '-3 days')),
       ('c-107', '301', '3002', 'Karbala Foods', 'Zainab Musa', '9000000107', 'zainab@karbalafoods.example', '22 Garden Road',
        'Centre', 'Karbala', 'Karbala', 'Iraq', '56001', '', 'Cold', 'Closed', 32.6160, 44.0249, datetime('now', '-4 days'), datetime('now', '-4 days')),
       ('c-108', '301', '3001', 'Erbil Electronics', 'Dara Aziz', '9000000108', 'dara@erbilelec.example', '5 Citadel Road',
        'Centre', 'Erbil', 'Erbil', 'Iraq', '44001', '', 'Hot', 'Negotiation', 36.1911, 44.0092, datetime('now', '-5 days'), datetime('now', '-5 days')),
       ('c-109', '301', '3001', 'Kirkuk Cement', 'Yusuf Taha', '9000000109', 'yusuf@kirkukcement.example', '40 Industrial Zone',
        'Rahimawa', 'Kirkuk', 'Kirkuk', 'Iraq', '36001', '', 'Cold', 'New', 35.4681, 44.3922, datetime('now', '-6 days'), datetime('now', '-6 days')),
       ('c-110', '301', '3002', 'Sulaymaniyah Tea House', 'Shilan Rauf', '9000000110', 'shilan@teahouse.example', '2 Salim Street',
        'Centre', 'Sulaymaniyah', 'Sulaymaniyah', 'Iraq', '46001', '', 'Hot', 'Interested', 35.5613, 45.4375, datetime('now', '-7 days'), datetime('now', '-7 days')),
       ('c-111', '301', '3001', 'Amarah Rice Co', 'Fadel Mahdi', '9000000111', 'fadel@amarahrice.example', '11 Tigris Road',
        'Centre', 'Amarah', 'Maysan', 'Iraq', '62001', '', 'Cold', 'New', 31.8356, 47.1447, datetime('now', '-8 days'), datetime('now', '-8 days')),
       ('c-112', '301', '3001', 'Hilla Handicrafts', 'Mariam Jawad', '9000000112', 'mariam@hilla.example', '6 Babylon Street',
        'Centre', 'Hilla', 'Babil', 'Iraq', '51001', '', 'Cold', 'New', NULL, NULL, datetime('now', '-9 days'), datetime('now', '-9 days'));

-- c-101's and c-301's photo, under the names the app's image addresses use
UPDATE customers SET photo1 = customerid || '.png' WHERE customerid IN ('c-101', 'c-301');
INSERT INTO images (name, content) VALUES
    ('c-101.png', X'89504E470D0A1A0A0000000D49484452000000080000000808020000004B6D29DC000000114944415478DA63D0AB35C28A1886960400960337418AFDEB7C0000000049454E44AE426082'),
    ('thumb/c-101.png', X'89504E470D0A1A0A0000000D49484452000000080000000808020000004B6D29DC000000114944415478DA63D0AB35C28A1886960400960337418AFDEB7C0000000049454E44AE426082'),
    ('customerimage/c-101.png', X'89504E470D0A1A0A0000000D49484452000000080000000808020000004B6D29DC000000114944415478DA63D0AB35C28A1886960400960337418AFDEB7C0000000049454E44AE426082'),
    ('c-301.png', X'89504E470D0A1A0A0000000D49484452000000080000000808020000004B6D29DC000000114944415478DA63D0AB35C28A1886960400960337418AFDEB7C0000000049454E44AE426082'),
    ('thumb/c-301.png', X'89504E470D0A1A0A0000000D49484452000000080000000808020000004B6D29DC000000114944415478DA63D0AB35C28A1886960400960337418AFDEB7C0000000049454E44AE426082'),
    ('customerimage/c-301.png', X'89504E470D0A1A0A0000000D49484452000000080000000808020000004B6D29DC000000114944415478DA63D0AB35C28A1886960400960337418AFDEB7C0000000049454E44AE426082');

-- c-101's activity (org 501, read by other areas): a visit two days ago, an event to come, a note, an invoice of 900,
-- a quotation and a payment of 400
INSERT INTO appointments (appointmentid, orgid, userid, customerid, typeofapp, purposeofvisit, appdatetime, comments, iscompleted, createddate)
VALUES ('ap-c101-1', '501', '1001', 'c-101', 'Visit', 'Dates tasting', datetime('now', '-2 days'), 'Liked the Medjool', 1, datetime('now', '-3 days')),
       ('ap-c101-2', '501', '1001', 'c-101', 'Call', 'Price follow-up', datetime('now', '+3 days'), 'Call after lunch', 0, datetime('now', '-1 days'));
INSERT INTO notes (noteid, orgid, userid, customerid, subject, typeoffeedback, comments, createddate)
VALUES ('nt-c101-1', '501', '1002', 'c-101', 'Wants bulk pricing', 'Follow up', 'Asked for 50 boxes a month', datetime('now', '-2 days'));
INSERT INTO opportunities (opportunityid, orgid, userid, customerid, kind, number, modeofpay, createddate)
VALUES ('op-c101-1', '501', '1001', 'c-101', 'invoice', 'INV-C101', 'Cash', datetime('now', '-5 days')),
       ('op-c101-2', '501', '1001', 'c-101', 'quotation', 'QT-C101', NULL, datetime('now', '-4 days'));
INSERT INTO opportunitylines (opportunityid, productid, productname, price, quantity, total)
VALUES ('op-c101-1', 'p-1', 'Medjool dates 1kg', 450, 2, 900),
       ('op-c101-2', 'p-2', 'Khadrawy dates 1kg', 300, 3, 900);
INSERT INTO payments (paymentid, orgid, userid, customerid, amount, modeofpay, description, createddate)
VALUES ('pay-c101-1', '501', '1001', 'c-101', 400, 'Cash', 'First part of INV-C101', datetime('now', '-1 days'));

INSERT INTO customerstock (customerid, productid, productstock, userid) VALUES ('c-101', 'p-1', 12, '1001'), ('c-101', 'p-2', 5, '1001');

-- c-301's activity, the same as c-101's: a visit two days ago, an event to come, a note, an invoice of 900, a quotation,
-- a payment of 400, and its stock
INSERT INTO appointments (appointmentid, orgid, userid, customerid, typeofapp, purposeofvisit, appdatetime, comments, iscompleted, createddate)
VALUES ('ap-c301-1', '301', '3001', 'c-301', 'Visit', 'Dates tasting', datetime('now', '-2 days'), 'Liked the Medjool', 1, datetime('now', '-3 days')),
       ('ap-c301-2', '301', '3001', 'c-301', 'Call', 'Price follow-up', datetime('now', '+3 days'), 'Call after lunch', 0, datetime('now', '-1 days'));
INSERT INTO notes (noteid, orgid, userid, customerid, subject, typeoffeedback, comments, createddate)
VALUES ('nt-c301-1', '301', '3002', 'c-301', 'Wants bulk pricing', 'Follow up', 'Asked for 50 boxes a month', datetime('now', '-2 days'));
INSERT INTO opportunities (opportunityid, orgid, userid, customerid, kind, number, modeofpay, createddate)
VALUES ('op-c301-1', '301', '3001', 'c-301', 'invoice', 'INV-C301', 'Cash', datetime('now', '-5 days')),
       ('op-c301-2', '301', '3001', 'c-301', 'quotation', 'QT-C301', NULL, datetime('now', '-4 days'));
INSERT INTO opportunitylines (opportunityid, productid, productname, price, quantity, total)
VALUES ('op-c301-1', 'p-301', 'Medjool dates 1kg', 450, 2, 900),
       ('op-c301-2', 'p-302', 'Khadrawy dates 1kg', 300, 3, 900);
INSERT INTO payments (paymentid, orgid, userid, customerid, amount, modeofpay, description, createddate)
VALUES ('pay-c301-1', '301', '3001', 'c-301', 400, 'Cash', 'First part of INV-C301', datetime('now', '-1 days'));
INSERT INTO customerstock (customerid, productid, productstock, userid) VALUES ('c-301', 'p-301', 12, '3001'), ('c-301', 'p-302', 5, '3001');
