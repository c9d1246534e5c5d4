-- Stand-in for the app's backend: tables and rows of the customer forms (stubs/server): the organization profile,
-- each organization's custom form (the Advanced fields of a lead) and the values kept per customer.

CREATE TABLE organizationprofiles (
    orgid TEXT PRIMARY KEY REFERENCES organizations(orgid),
    orgtype TEXT, email TEXT, phone TEXT, address TEXT, district TEXT, state TEXT, pincode TEXT, gstin TEXT,
    invoiceformat TEXT, quotationformat TEXT,
    photourl TEXT
);

-- formdata: a JSON array whose [0].Values lists the fields (type, label, placeholder, defaultvalue, listitems, value)
CREATE TABLE forms (
    orgid TEXT PRIMARY KEY REFERENCES organizations(orgid),
    formdata TEXT NOT NULL
);

-- the organization's form with one customer's values, as /updateForms last stored it
CREATE TABLE customerforms (
    customerid TEXT PRIMARY KEY REFERENCES customers(customerid),
    orgid TEXT NOT NULL,
    userid TEXT,
    formdata TEXT NOT NULL,
    updateddate TEXT NOT NULL DEFAULT (datetime('now'))
);

INSERT INTO organizationprofiles (orgid, orgtype, email, phone, address, district, state, pincode, gstin,
    invoiceformat, quotationformat)
VALUES ('501', 'Wholesale', 'office@tigris.example', '9800000501', 'Karrada ,22 Abu Nuwas Street', 'Baghdad', 'Baghdad',
        '10001', '29AAACT1234B1Z5', 'INV', 'QTN'),
       ('502', 'Farming supplies', 'office@euphrates.example', '9800000502', 'Centre ,3 Bridge Road', 'Ramadi', 'Anbar',
        '31001', '', 'BILL', 'EST');

INSERT INTO forms (orgid, formdata) VALUES ('501', '[{"Values":[
 {"type":"TextView","label":"Business details"},
 {"type":"EditText","label":"Annual turnover","placeholder":"Annual turnover"},
 {"type":"Spinner","label":"Category","listitems":"Retail,Wholesale,Distributor","defaultvalue":"Retail"},
 {"type":"CheckBox","label":"Catalogue","placeholder":"Wants a catalogue","defaultvalue":"0"}]}]'),
 ('502', '[{"Values":[{"type":"EditText","label":"Farm size","placeholder":"Farm size in acres"}]}]');

INSERT INTO customerforms (customerid, orgid, userid, formdata) VALUES ('c-101', '501', '1001', '[{"Values":[
 {"type":"TextView","label":"Business details"},
 {"type":"EditText","label":"Annual turnover","placeholder":"Annual turnover","value":"2500000"},
 {"type":"Spinner","label":"Category","listitems":"Retail,Wholesale,Distributor","defaultvalue":"Retail","value":"Wholesale"},
 {"type":"CheckBox","label":"Catalogue","placeholder":"Wants a catalogue","defaultvalue":"0","value":"1"}]}]');
