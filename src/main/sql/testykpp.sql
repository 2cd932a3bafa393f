-- The bundled question database (assets/testykpp.sqlite), built from this file by tools/resources.sh.
-- Placeholder content: each base holds plain questions told apart by their number and base, on five
-- first-aid topics, so that a search for a topic finds some questions and not all. Number 20 is
-- left out of every base, so the numbers run 1-19 and 21 up.
PRAGMA user_version = 34;

CREATE TABLE config (id INTEGER PRIMARY KEY, dbkpp TEXT, ratenote INTEGER);
INSERT INTO config (id, dbkpp, ratenote) VALUES (1, '-1', 0);

CREATE TABLE savedvalues (id INTEGER PRIMARY KEY, question_number INTEGER, correct_answers INTEGER,
    incorrect_answers INTEGER, time INTEGER, status INTEGER, user_questions TEXT, user_answers TEXT,
    dbselect TEXT);
INSERT INTO savedvalues VALUES (1, 1, 0, 0, 0, 0, '0', '0', 'kpp2024');
INSERT INTO savedvalues VALUES (2, 1, 0, 0, 0, 0, '0', '0', 'kpp2020');
INSERT INTO savedvalues VALUES (3, 1, 0, 0, 0, 0, '0', '0', 'kpp2017');

CREATE TABLE topics (id INTEGER PRIMARY KEY, name TEXT);
INSERT INTO topics VALUES (0, 'krwotoku'), (1, 'oparzenia'), (2, 'złamania'), (3, 'zatrzymania krążenia'),
    (4, 'wstrząsu');

CREATE TABLE questions (_id INTEGER PRIMARY KEY, question TEXT, a TEXT, b TEXT, c TEXT, d TEXT, e TEXT,
    answer TEXT, number INTEGER, image TEXT);
CREATE TABLE questions2020 (_id INTEGER PRIMARY KEY, question TEXT, a TEXT, b TEXT, c TEXT, d TEXT, e TEXT,
    answer TEXT, number INTEGER, image TEXT);
CREATE TABLE questions2017 (_id INTEGER PRIMARY KEY, question TEXT, a TEXT, b TEXT, c TEXT, d TEXT, e TEXT,
    answer TEXT, number INTEGER, image TEXT);

-- Rows of one base: _id 1..count, the right answer cycling A-E, images on _id 5 and 12.
CREATE TABLE bases (name TEXT, year TEXT, count INTEGER);
INSERT INTO bases VALUES ('questions', '2024', 31), ('questions2020', '2020', 32), ('questions2017', '2017', 33);
CREATE VIEW rows AS
WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 40)
SELECT bases.name AS base, i AS _id,
    'Pytanie ' || (CASE WHEN i < 20 THEN i ELSE i + 1 END) || ' z bazy ' || year
        || ': jak postępuje ratownik w przypadku ' || topics.name || '?' AS question,
    'Odpowiedź A (' || year || ')' AS a, 'Odpowiedź B (' || year || ')' AS b,
    'Odpowiedź C (' || year || ')' AS c, 'Odpowiedź D (' || year || ')' AS d,
    'Odpowiedź E (' || year || ')' AS e,
    substr('ABCDE', (i - 1) % 5 + 1, 1) AS answer,
    CASE WHEN i < 20 THEN i ELSE i + 1 END AS number,
    CASE i WHEN 5 THEN 'img254.png' WHEN 12 THEN 'img255.png' ELSE '' END AS image
FROM n JOIN bases ON i <= bases.count JOIN topics ON topics.id = i % 5;

INSERT INTO questions SELECT _id, question, a, b, c, d, e, answer, number, image FROM rows WHERE base = 'questions';
INSERT INTO questions2020 SELECT _id, question, a, b, c, d, e, answer, number, image FROM rows WHERE base = 'questions2020';
INSERT INTO questions2017 SELECT _id, question, a, b, c, d, e, answer, number, image FROM rows WHERE base = 'questions2017';

DROP VIEW rows;
DROP TABLE bases;
DROP TABLE topics;
VACUUM;
