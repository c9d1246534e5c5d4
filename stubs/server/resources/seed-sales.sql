-- Stand-in for the app's backend: quotations and invoices (opportunities and their lines).
-- Loaded after seed.sql. Dates are relative to the start of the stand-in.

-- what the checkout sends besides the shared columns
ALTER TABLE opportunities ADD COLUMN comments TEXT;
ALTER TABLE opportunities ADD COLUMN lat REAL;
ALTER TABLE opportunities ADD COLUMN lon REAL;
ALTER TABLE opportunitylines ADD COLUMN comment TEXT;

-- an organization's number formats: "num" becomes the next number, "mm" the month's short name, "yy" the year
CREATE TABLE numberformats (
    orgid TEXT PRIMARY KEY REFERENCES organizations(orgid),
    invoiceformat TEXT NOT NULL,
    quotationformat TEXT NOT NULL
);
INSERT INTO numberformats (orgid, invoiceformat, quotationformat) VALUES ('501', 'INV-num/mm/yy', 'QT-num/mm/yy'),
    ('502', 'BILL-num/yy', 'EST-num/yy'), ('601', 'INV-num/mm/yy', 'QT-num/mm/yy');

-- An organization of its own, Kufa Traders (601), so that its lists and numbers stay as written here whatever other
-- areas seed: Hana (admin) and Yusuf, three customers and three products.
INSERT INTO organizations (orgid, orgname) VALUES ('601', 'Kufa Traders');
INSERT INTO users (parentuserid, fullname, email, phone, password)
VALUES ('6001', 'Hana Seller', 'hana@kufa.example', '9600000601', 'hana123'),
       ('6002', 'Yusuf Seller', 'yusuf@kufa.example', '9600000602', 'yusuf123');
INSERT INTO memberships (userid, parentuserid, orgid, isadmin) VALUES ('6001', '6001', '601', 1), ('6002', '6002', '601', 0);

INSERT INTO customers (customerid, orgid, userid, companyname, contactname, contactnumber, city, leadtype, customerstage)
VALUES ('c-601', '601', '6001', 'Najaf Dates Co', 'Karim Nasser', '9000000601', 'Najaf', 'Hot', 'Interested'),
       ('c-602', '601', '6002', 'Kirkuk Mills', 'Layla Hadi', '9000000602', 'Kirkuk', 'Cold', 'New'),
       ('c-603', '601', '6001', 'Erbil Bricks', 'Omar Saleh', '9000000603', 'Erbil', 'Hot', 'Negotiation');

INSERT INTO products (productid, orgid, productname, price, cgst, sgst)
VALUES ('p-601', '601', 'Medjool dates 1kg', 450, 2.5, 2.5), ('p-602', '601', 'Khadrawy dates 1kg', 300, 2.5, 2.5),
       ('p-603', '601', 'Wheat flour 10kg', 520, 0, 0);

INSERT INTO opportunities (opportunityid, orgid, userid, customerid, kind, number, modeofpay, duedate, deliverydate, status,
    createddate, comments)
VALUES ('o-601', '601', '6001', 'c-601', 'quotation', 'QT-1', 'cash', date('now', '+15 days'), date('now', '+3 days'), 'open',
        datetime('now', '-1 days'), 'Before the season'),
       ('o-602', '601', '6002', 'c-602', 'quotation', 'QT-2', 'cash', date('now', '+15 days'), date('now', '+20 days'), 'open',
        datetime('now', '-2 days'), ''),
       ('o-603', '601', '6001', 'c-603', 'quotation', 'QT-3', 'cash', date('now', '+15 days'), date('now', '+10 days'), 'open',
        datetime('now', '-3 days'), ''),
       ('o-604', '601', '6001', 'c-601', 'invoice', 'INV-1', 'Cash', date('now', '+13 days'), date('now', '+1 days'), 'open',
        datetime('now', '-2 days'), ''),
       ('o-605', '601', '6002', 'c-603', 'invoice', 'INV-2', 'Credit card', date('now', '+10 days'), date('now', '-4 days'), 'open',
        datetime('now', '-5 days'), ''),
       ('o-606', '601', '6001', 'c-602', 'invoice', 'INV-3', 'Cheque', date('now', '-25 days'), date('now', '-39 days'), 'open',
        datetime('now', '-40 days'), '');

-- tax is the line's CGST + SGST in percent; discount is the line's whole discount; total = (price + tax) x quantity - discount
INSERT INTO opportunitylines (opportunityid, productid, productname, price, quantity, discount, tax, total, comment)
VALUES ('o-601', 'p-601', 'Medjool dates 1kg', 450, 2, 0, 5, 945, 'Gift boxes'),
       ('o-601', 'p-602', 'Khadrawy dates 1kg', 300, 1, 0, 5, 315, ''),
       ('o-602', 'p-603', 'Wheat flour 10kg', 520, 1, 20, 0, 500, ''),
       ('o-603', 'p-602', 'Khadrawy dates 1kg', 300, 3, 45, 5, 900, ''),
       ('o-604', 'p-601', 'Medjool dates 1kg', 450, 1, 0, 5, 472.5, ''),
       ('o-604', 'p-603', 'Wheat flour 10kg', 520, 2, 0, 0, 1040, ''),
       ('o-605', 'p-602', 'Khadrawy dates 1kg', 300, 2, 0, 5, 630, ''),
       ('o-606', 'p-603', 'Wheat flour 10kg', 520, 1, 0, 0, 520, '');
