-- Stand-in for the app's backend: seed rows of payments (stubs/server), loaded after seed.sql.
-- An organization of its own, Diyala Traders (701), so that its balances stay as written here whatever other areas seed:
-- Parwin (admin) and Samir, three customers with an invoice each, and payments against them (dates relative to now).
-- Baqubah Orchards owes 1465 - 700, Khalis Dairy 835 - 300; Muqdadiya Mills has paid its invoice in full.

INSERT INTO organizations (orgid, orgname) VALUES ('701', 'Diyala Traders');
INSERT INTO users (parentuserid, fullname, email, phone, password)
VALUES ('7001', 'Parwin Cashier', 'parwin@diyala.example', '9700000701', 'parwin123'),
       ('7002', 'Samir Collector', 'samir@diyala.example', '9700000702', 'samir123');
INSERT INTO memberships (userid, parentuserid, orgid, isadmin) VALUES ('7001', '7001', '701', 1), ('7002', '7002', '701', 0);

INSERT INTO customers (customerid, orgid, userid, companyname, contactname, contactnumber, city, leadtype, customerstage)
VALUES ('c-701', '701', '7001', 'Baqubah Orchards', 'Huda Salman', '9000000701', 'Baqubah', 'Hot', 'Interested'),
       ('c-702', '701', '7002', 'Khalis Dairy', 'Kamal Rashid', '9000000702', 'Khalis', 'Cold', 'New'),
       ('c-703', '701', '7001', 'Muqdadiya Mills', 'Rana Faris', '9000000703', 'Muqdadiya', 'Hot', 'Closed');

INSERT INTO opportunities (opportunityid, orgid, userid, customerid, kind, number, modeofpay, createddate)
VALUES ('o-701', '701', '7001', 'c-701', 'invoice', 'DT-1', 'Cash', datetime('now', '-50 days')),
       ('o-702', '701', '7002', 'c-702', 'invoice', 'DT-2', 'Cheque', datetime('now', '-10 days')),
       ('o-703', '701', '7001', 'c-703', 'invoice', 'DT-3', 'Cash', datetime('now', '-30 days'));
INSERT INTO opportunitylines (opportunityid, productname, price, quantity, tax, total)
VALUES ('o-701', 'Pomegranates 5kg', 450, 2, 5, 945), ('o-701', 'Orange crate', 520, 1, 0, 520),
       ('o-702', 'Butter 1kg', 300, 1, 5, 315), ('o-702', 'Cheese wheel', 520, 1, 0, 520),
       ('o-703', 'Bran 25kg', 300, 1, 0, 300);

INSERT INTO payments (paymentid, orgid, userid, customerid, amount, modeofpay, description, createddate)
VALUES ('pay-701', '701', '7001', 'c-701', 500, 'Cash', 'First part of DT-1', datetime('now', '-1 day')),
       ('pay-702', '701', '7001', 'c-701', 200, 'Cheque', 'Cheque no. 4411', datetime('now', '-45 days')),
       ('pay-703', '701', '7002', 'c-702', 300, 'Net-Banking', '', datetime('now')),
       ('pay-704', '701', '7001', 'c-703', 300, 'Cash', 'DT-3 in full', datetime('now', '-20 days'));
