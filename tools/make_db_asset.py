#!/usr/bin/env python3
"""Builds the database asset that the start copies into place on first launch: a database made
from src/main/assets/data/schema.sql, zipped as data/poi_db_main_VERSION with the one entry
poi_db_main (AppPaths.getDatabaseName). Run it after changing the schema or schemaVersion."""
import os, re, sqlite3, tempfile, zipfile
ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
strings = open(os.path.join(ROOT, 'src/main/res/values/strings_core_data.xml')).read()
version = int(re.search(r'name="schemaVersion"[^>]*>(\d+)<', strings).group(1))
with tempfile.TemporaryDirectory() as tmp:
    db_path = os.path.join(tmp, 'poi_db_main')
    db = sqlite3.connect(db_path)
    db.executescript(open(os.path.join(ROOT, 'src/main/assets/data/schema.sql')).read())
    db.execute('PRAGMA user_version = %d' % version)
    db.commit()
    db.close()
    out = os.path.join(ROOT, 'src/main/assets/data/poi_db_main_%d' % version)
    with zipfile.ZipFile(out, 'w', zipfile.ZIP_DEFLATED) as z:
        z.write(db_path, 'poi_db_main')
print(out)
