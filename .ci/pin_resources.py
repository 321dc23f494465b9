#!/usr/bin/env python3
"""Pins each resource that exists in the given res folders to the value that
src/main/java/cn/zalvenex/R.java gives it: writes res/values/public.xml, and
res/values/ids.xml for the pinned ids (aapt wants each public id declared).
Usage: pin_resources.py R.java app-res [other-res ...]"""
import os
import re
import sys
import xml.etree.ElementTree as ET

r_java, app_res, other_res = sys.argv[1], sys.argv[2], sys.argv[3:]
values = {}
cls = None
for line in open(r_java, encoding='utf-8'):
    m = re.match(r'\s*public\s+(?:static\s+final|final\s+static)\s+class\s+(\w+)', line)
    if m:
        cls = values.setdefault(m.group(1), {})
        continue
    for m in re.finditer(r'int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', line):
        cls[m.group(1)] = int(m.group(2), 0)

VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style',
              'array': 'array', 'string-array': 'array', 'integer-array': 'array', 'attr': 'attr'}
found = set()
for res in [app_res] + other_res:
    for folder in sorted(os.listdir(res)):
        rtype = folder.split('-')[0]
        path = os.path.join(res, folder)
        for name in sorted(os.listdir(path)):
            file = os.path.join(path, name)
            if rtype == 'values':
                if res == app_res and name in ('public.xml', 'ids.xml'):
                    continue
                for el in ET.parse(file).getroot().iter():
                    if el.tag in VALUE_TAGS and el.get('name'):
                        found.add((VALUE_TAGS[el.tag], el.get('name')))
                    elif el.tag in ('enum', 'flag'):
                        found.add(('id', el.get('name')))
                    elif el.tag == 'item' and el.get('type') and el.get('name'):
                        found.add((el.get('type'), el.get('name')))
            else:
                found.add((rtype, name.split('.')[0]))
                if file.endswith('.xml'):
                    text = open(file, encoding='utf-8').read()
                    for m in re.finditer(r'@\+?id/(\w+)', text):
                        found.add(('id', m.group(1)))

pinned = sorted((t, n) for t, n in found if n in values.get(t, {}))
out = ['<?xml version="1.0" encoding="utf-8"?>', '<!-- Written by .ci/pin_resources.py: each resource keeps the value R.java gives it. -->', '<resources>']
out += ['    <public type="%s" name="%s" id="0x%08x" />' % (t, n, values[t][n]) for t, n in pinned]
out.append('</resources>')
ids = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
ids += ['    <item type="id" name="%s" />' % n for t, n in pinned if t == 'id']
ids.append('</resources>')
for name, lines in (('public.xml', out), ('ids.xml', ids)):
    target = os.path.join(app_res, 'values', name)
    text = '\n'.join(lines) + '\n'
    if not os.path.exists(target) or open(target, encoding='utf-8').read() != text:
        open(target, 'w', encoding='utf-8').write(text)
