CREATE TABLE category (_id INTEGER PRIMARY KEY, english TEXT, thumbnail TEXT, status INTEGER DEFAULT 1, tips TEXT DEFAULT '', weight INTEGER DEFAULT 0);
CREATE TABLE phrase (_id INTEGER PRIMARY KEY, category_id INTEGER, english TEXT, tips_male TEXT DEFAULT '', tips_female TEXT DEFAULT '', trans_p_male TEXT DEFAULT '', trans_p_female TEXT DEFAULT '', trans_n_male TEXT DEFAULT '', trans_n_female TEXT DEFAULT '', voice TEXT, status INTEGER DEFAULT 1);
CREATE TABLE favorite (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_id INTEGER DEFAULT 1, phrase_id INTEGER, weight INTEGER DEFAULT 0);
CREATE TABLE playlist (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT);
INSERT INTO playlist (_id, name) VALUES (1, 'Favourites');
INSERT INTO category (_id, english, thumbnail, status, tips, weight) VALUES (1, 'Greetings', 'cat_greetings', 1, '<p>Spanish speakers greet with <b>hola</b> at any time of day, and often with a kiss on the cheek.</p>', 2);
INSERT INTO category (_id, english, thumbnail, status, tips, weight) VALUES (2, 'Eating Out', 'cat_eating', 1, '', 1);
INSERT INTO category (_id, english, thumbnail, status, tips, weight) VALUES (3, 'Shopping', 'cat_shopping', 0, '', 0);
INSERT INTO phrase (_id, category_id, english, tips_male, tips_female, trans_p_male, trans_p_female, trans_n_male, trans_n_female, voice, status) VALUES
(1, 1, 'Hello', 'Fits any time of day.', 'Fits any time of day.', 'OH-lah', 'OH-lah', 'Hola', 'Hola', 'hello', 1),
(2, 1, 'Good morning', 'Said until lunch.', 'Said until lunch.', 'BWEH-nohs DEE-ahs', 'BWEH-nohs DEE-ahs', 'Buenos días', 'Buenos días', 'good_morning', 1),
(3, 1, 'Nice to meet you', 'A man says encantado.', 'A woman says encantada.', 'en-kahn-TAH-doh', 'en-kahn-TAH-dah', 'Encantado', 'Encantada', 'nice_to_meet_you', 1),
(4, 1, 'Good night', '', 'Said when leaving at night.', '', 'BWEH-nahs NOH-chehs', '', 'Buenas noches', 'good_night', 1),
(5, 2, 'The menu, please', '', '', 'lah KAR-tah, por fah-VOR', 'lah KAR-tah, por fah-VOR', 'La carta, por favor', 'La carta, por favor', 'menu_please', 1),
(6, 2, 'A table for two', '', '', 'OO-nah MEH-sah PAH-rah dohs', 'OO-nah MEH-sah PAH-rah dohs', 'Una mesa para dos', 'Una mesa para dos', 'table_for_two', 1),
(7, 2, 'I''m hungry', 'Literally: I have hunger.', 'Literally: I have hunger.', 'TEN-goh AHM-breh', 'TEN-goh AHM-breh', 'Tengo hambre', 'Tengo hambre', 'im_hungry', 1),
(8, 2, 'The bill, please', '', '', 'lah KWEN-tah, por fah-VOR', 'lah KWEN-tah, por fah-VOR', 'La cuenta, por favor', 'La cuenta, por favor', 'bill_please', 1),
(9, 3, 'How much is it?', '', '', 'KWAN-toh KWES-tah', 'KWAN-toh KWES-tah', '¿Cuánto cuesta?', '¿Cuánto cuesta?', 'how_much', 0);
