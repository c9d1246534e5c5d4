-- Stand-in for the app's backend (stubs/server): seed rows of the accounts area.
-- A small picture for push messages to link to (tag "image"), served at /images/push/offer.png.
INSERT INTO images (name, content) VALUES ('push/offer.png',
    X'89504E470D0A1A0A0000000D4948445200000004000000040802000000269309290000001049444154789C63D04DDF04470CC4710009C2146165C0E7EB0000000049454E44AE426082');
