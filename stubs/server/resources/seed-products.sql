-- Stand-in for the app's backend (stubs/server): seed rows of the products area, loaded after seed.sql.
-- A photo for p-1 (a 3 x 2 PNG), served under /Salespad//images/ as the app asks for it
INSERT INTO images (name, content) VALUES ('p-1.png', X'89504E470D0A1A0A0000000D49484452000000030000000208020000001216F14D000000104944415478DA6338A1A101410C70160045740691193052AB0000000049454E44AE426082');
UPDATE products SET image = 'p-1.png' WHERE productid = 'p-1';
