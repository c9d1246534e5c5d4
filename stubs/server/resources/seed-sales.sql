-- Stand-in for the app's backend: quotations and invoices (opportunities and their lines), seeded for org 501.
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
    ('502', 'BILL-num/yy', 'EST-num/yy');

INSERT INTO opportunities (opportunityid, orgid, userid, customerid, kind, number, modeofpay, duedate, deliverydate, status,
    createddate, comments)
VALUES ('o-1', '501', '1001', 'c-101', 'quotation', 'QT-1', 'cash', date('now', '+15 days'), date('now', '+3 days'), 'open',
        datetime('now', '-1 days'), 'Before the season'),
       ('o-2', '501', '1002', 'c-102', 'quotation', 'QT-2', 'cash', date('now', '+15 days'), date('now', '+20 days'), 'open',
        datetime('now', '-2 days'), ''),
       ('o-3', '501', '1001', 'c-103', 'quotation', 'QT-3', 'cash', date('now', '+15 days'), date('now', '+10 days'), 'open',
        datetime('now', '-3 days'), ''),
       ('o-4', '501', '1001', 'c-101', 'invoice', 'INV-1', 'Cash', date('now', '+13 days'), date('now', '+1 days'), 'open',
        datetime('now', '-2 days'), ''),
       ('o-5', '501', '1002', 'c-103', 'invoice', 'INV-2', 'Credit card', date('now', '+10 days'), date('now', '-4 days'), 'open',
        datetime('now', '-5 days'), ''),
       ('o-6', '501', '1001', 'c-102', 'invoice', 'INV-3', 'Cheque', date('now', '-25 days'), date('now', '-39 days'), 'open',
        datetime('now', '-40 days'), '');

-- tax is the line's CGST + SGST in percent; discount is the line's whole discount; total = (price + tax) x quantity - discount
INSERT INTO opportunitylines (opportunityid, productid, productname, price, quantity, discount, tax, total, comment)
VALUES ('o-1', 'p-1', 'Medjool dates 1kg', 450, 2, 0, 5, 945, 'Gift boxes'),
       ('o-1', 'p-2', 'Khadrawy dates 1kg', 300, 1, 0, 5, 315, ''),
       ('o-2', 'p-3', 'Wheat flour 10kg', 520, 1, 20, 0, 500, ''),
       ('o-3', 'p-2', 'Khadrawy dates 1kg', 300, 3, 45, 5, 900, ''),
       ('o-4', 'p-1', 'Medjool dates 1kg', 450, 1, 0, 5, 472.5, ''),
       ('o-4', 'p-3', 'Wheat flour 10kg', 520, 2, 0, 0, 1040, ''),
       ('o-5', 'p-2', 'Khadrawy dates 1kg', 300, 2, 0, 5, 630, ''),
       ('o-6', 'p-3', 'Wheat flour 10kg', 520, 1, 0, 0, 520, '');
