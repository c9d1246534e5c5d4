-- Stand-in for the app's backend: the customers area's tables and seed rows (stubs/server), loaded after seed.sql.

-- what happens to a customer besides the shared tables' rows: stage changes and stock updates (timeline entries)
CREATE TABLE customerlog (
    logid INTEGER PRIMARY KEY AUTOINCREMENT,
    orgid TEXT NOT NULL, userid TEXT NOT NULL, customerid TEXT NOT NULL REFERENCES customers(customerid),
    activitytype TEXT NOT NULL, subject TEXT, description TEXT, lat REAL, lon REAL,
    createddate TEXT NOT NULL DEFAULT (datetime('now'))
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

-- two near Basra's c-101 (about 1.4 km and 7 km away), the rest further; c-112 has no position yet
INSERT INTO customers (customerid, orgid, userid, companyname, contactname, contactnumber, email, address, locality, city,
    state, country, pin, gstin, leadtype, customerstage, lat, lon, createddate, updateddate)
VALUES ('c-104', '501', '1002', 'Shatt Fisheries', 'Hassan Ali', '9000000104', 'hassan@shatt.example', '3 Harbour Lane',
        'Ashar', 'Basra', 'Basra', 'Iraq', '61002', '', 'Hot', 'Interested', 30.5185, 47.7900, datetime('now', '-1 days'), datetime('now', '-1 days')),
       ('c-105', '501', '1001', 'Zubair Oil Supplies', 'Noor Jabir', '9000000105', 'noor@zubair.example', '18 Refinery Road',
        'Zubair', 'Basra', 'Basra', 'Iraq', '61010', '', 'Cold', 'New', 30.4500, 47.7500, datetime('now', '-2 days'), datetime('now', '-2 days')),
       ('c-106', '501', '1001', 'Najaf Textiles', 'Ali Kareem', '9000000106', 'ali@najaftex.example', '9 Market Street',
        'Old City', 'Najaf', 'Najaf', 'Iraq', '54001', '', 'Hot', 'Interested', 32.0000, 44.3300, datetime('now', '-3 days'), datetime('now', '-3 days')),
       ('c-107', '501', '1002', 'Karbala Foods', 'Zainab Musa', '9000000107', 'zainab@karbalafoods.example', '22 Garden Road',
        'Centre', 'Karbala', 'Karbala', 'Iraq', '56001', '', 'Cold', 'Closed', 32.6160, 44.0249, datetime('now', '-4 days'), datetime('now', '-4 days')),
       ('c-108', '501', '1001', 'Erbil Electronics', 'Dara Aziz', '9000000108', 'dara@erbilelec.example', '5 Citadel Road',
        'Centre', 'Erbil', 'Erbil', 'Iraq', '44001', '', 'Hot', 'Negotiation', 36.1911, 44.0092, datetime('now', '-5 days'), datetime('now', '-5 days')),
       ('c-109', '501', '1001', 'Kirkuk Cement', 'Yusuf Taha', '9000000109', 'yusuf@kirkukcement.example', '40 Industrial Zone',
        'Rahimawa', 'Kirkuk', 'Kirkuk', 'Iraq', '36001', '', 'Cold', 'New', 35.4681, 44.3922, datetime('now', '-6 days'), datetime('now', '-6 days')),
       ('c-110', '501', '1002', 'Sulaymaniyah Tea House', 'Shilan Rauf', '9000000110', 'shilan@teahouse.example', '2 Salim Street',
        'Centre', 'Sulaymaniyah', 'Sulaymaniyah', 'Iraq', '46001', '', 'Hot', 'Interested', 35.5613, 45.4375, datetime('now', '-7 days'), datetime('now', '-7 days')),
       ('c-111', '501', '1001', 'Amarah Rice Co', 'Fadel Mahdi', '9000000111', 'fadel@amarahrice.example', '11 Tigris Road',
        'Centre', 'Amarah', 'Maysan', 'Iraq', '62001', '', 'Cold', 'New', 31.8356, 47.1447, datetime('now', '-8 days'), datetime('now', '-8 days')),
       ('c-112', '501', '1001', 'Hilla Handicrafts', 'Mariam Jawad', '9000000112', 'mariam@hilla.example', '6 Babylon Street',
        'Centre', 'Hilla', 'Babil', 'Iraq', '51001', '', 'Cold', 'New', NULL, NULL, datetime('now', '-9 days'), datetime('now', '-9 days'));

-- c-101's photo, under the names the app's image addresses use
UPDATE customers SET photo1 = 'c-101.png' WHERE customerid = 'c-101';
INSERT INTO images (name, content) VALUES
    ('c-101.png', X'89504E470D0A1A0A0000000D49484452000000080000000808020000004B6D29DC000000114944415478DA63D0AB35C28A1886960400960337418AFDEB7C0000000049454E44AE426082'),
    ('thumb/c-101.png', X'89504E470D0A1A0A0000000D49484452000000080000000808020000004B6D29DC000000114944415478DA63D0AB35C28A1886960400960337418AFDEB7C0000000049454E44AE426082'),
    ('customerimage/c-101.png', X'89504E470D0A1A0A0000000D49484452000000080000000808020000004B6D29DC000000114944415478DA63D0AB35C28A1886960400960337418AFDEB7C0000000049454E44AE426082');

-- c-101's activity: a visit two days ago, an event to come, a note, an invoice of 900, a quotation and a payment of 400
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
