-- Stand-in for the app's backend: seed rows of payments (stubs/server), loaded after seed.sql.
-- Two invoices of organization 501, so that its customers owe something, and payments against them
-- (dates relative to now: one today, one yesterday, one 45 days ago).

INSERT INTO opportunities (opportunityid, orgid, userid, customerid, kind, modeofpay, createddate)
VALUES ('o-pay-1', '501', '1001', 'c-101', 'invoice', 'Cash', datetime('now', '-50 days')),
       ('o-pay-2', '501', '1001', 'c-103', 'invoice', 'Cheque', datetime('now', '-10 days'));
INSERT INTO opportunitylines (opportunityid, productid, productname, price, quantity, tax, total)
VALUES ('o-pay-1', 'p-1', 'Medjool dates 1kg', 450, 2, 5, 945),
       ('o-pay-1', 'p-3', 'Wheat flour 10kg', 520, 1, 0, 520),
       ('o-pay-2', 'p-2', 'Khadrawy dates 1kg', 300, 1, 5, 315),
       ('o-pay-2', 'p-3', 'Wheat flour 10kg', 520, 1, 0, 520);

INSERT INTO payments (paymentid, orgid, userid, customerid, amount, modeofpay, description, createddate)
VALUES ('pay-1', '501', '1001', 'c-101', 500, 'Cash', 'First part of the invoice', datetime('now', '-1 day')),
       ('pay-2', '501', '1001', 'c-101', 200, 'Cheque', 'Cheque no. 4411', datetime('now', '-45 days')),
       ('pay-3', '501', '1002', 'c-103', 300, 'Net-Banking', '', datetime('now'));
