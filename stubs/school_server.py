#!/usr/bin/env python3
"""Stand-in for the school's web server, which can't be had here (not the real one).

It reads the school's data from a JSON file (default: school.json beside this file) and answers
the android/*.php paths that the app calls, filtering that data by the query's parameters; it
serves the image files under assets/ beside this file. The app's URLs name the school's hosts;
run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT and every request comes here as
a proxy request with an absolute URI, whatever its host.

Usage: python3 stubs/school_server.py [--port PORT] [--data FILE]   (port 0 takes a free one)
It prints "PORT <n>" once it listens.
"""
import argparse
import json
import mimetypes
import os
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.realpath(__file__))
ASSETS = os.path.join(HERE, 'assets')
GALLERY = os.path.join(ASSETS, 'img', 'gallery', 'activities')
PATHS = ('message', 'sentmsg', 'messagecontain', 'assignment', 'notice', 'noticecontain', 'timetable',
         'transport', 'bussdetail', 'driverdetail', 'assdetail', 'gallery')


def pick(row, keys):
    return {k: row[k] for k in keys}


def find(rows, key, value):
    return next((r for r in rows if str(r[key]) == value), None)


class School:
    def __init__(self, data):
        self.data = data

    def student(self, username):
        return self.data['students'].get(username, {})

    def message(self, q):
        return [pick(m, ('msgfrom', 'subject', 'msgid', 'read')) for m in self.data['messages'] if m['msgto'] == q('username')]

    def sentmsg(self, q):
        return [pick(m, ('msgto', 'subject', 'msgid', 'read')) for m in self.data['messages'] if m['msgfrom'] == q('username')]

    def messagecontain(self, q):
        m = find(self.data['messages'], 'msgid', q('msgid'))
        return pick(m, ('date', 'time', 'msg')) if m else {}

    def assignment(self, q):
        cls = self.student(q('username')).get('class')
        return [pick(a, ('subject_name', 'lastdate', 'asstitle', 'assmsg', 'attachment')) for a in self.data['assignments'] if a['class'] == cls]

    def notice(self, q):
        return [pick(n, ('nid', 'teacher', 'subject', 'nread', 'attachment')) for n in self.data['notices'] if n['to'] == q('username')]

    def noticecontain(self, q):
        n = find(self.data['notices'], 'nid', q('notid'))
        return pick(n, ('content',)) if n else {}

    def timetable(self, q):
        cls = self.student(q('username')).get('class')
        return [pick(t, ('from', 'to', 'wed')) for t in self.data['timetable'] if t['class'] == cls]

    def transport(self, q):
        bus = find(self.data['buses'], 'bid', str(self.student(q('username')).get('bid')))
        if not bus:
            return {}
        driver = find(self.data['drivers'], 'driverid', str(bus['driverid']))
        assistant = find(self.data['assistants'], 'assid', str(bus['assid']))
        return dict(pick(bus, ('bid', 'driverid', 'assid', 'busname', 'regnno')),
                    drivername=driver['drivername'], assname=assistant['assname'])

    def bussdetail(self, q):
        return find(self.data['buses'], 'bid', q('busid')) or {}

    def driverdetail(self, q):
        return find(self.data['drivers'], 'driverid', q('driverid')) or {}

    def assdetail(self, q):
        return find(self.data['assistants'], 'assid', q('assid')) or {}

    def gallery(self, q):
        folder = os.path.join(GALLERY, os.path.basename(q('folder')))
        return [{'imgname': name} for name in sorted(os.listdir(folder))] if os.path.isdir(folder) else []


def handler(school):
    class Handler(BaseHTTPRequestHandler):
        def do_GET(self):
            url = urlsplit(self.path)
            params = parse_qs(url.query)
            path = unquote(url.path)
            if path.startswith('/android/') and path.endswith('.php'):
                name = path[len('/android/'):-len('.php')]
                if name in PATHS:
                    answer = getattr(school, name)(lambda k: params.get(k, [''])[0])
                    return self.reply(200, 'application/json', json.dumps(answer).encode())
            elif path.startswith('/assets/'):
                file = os.path.realpath(os.path.join(ASSETS, path[len('/assets/'):]))
                if file.startswith(ASSETS + os.sep) and os.path.isfile(file):
                    with open(file, 'rb') as f:
                        return self.reply(200, mimetypes.guess_type(file)[0] or 'application/octet-stream', f.read())
            self.reply(404, 'text/plain', b'not found')

        def reply(self, status, kind, body):
            self.send_response(status)
            self.send_header('Content-Type', kind)
            self.send_header('Content-Length', str(len(body)))
            self.end_headers()
            self.wfile.write(body)

        def log_message(self, *args):
            pass

    return Handler


def main():
    parser = argparse.ArgumentParser(description='School-server stand-in')
    parser.add_argument('--port', type=int, default=8080)
    parser.add_argument('--data', default=os.path.join(HERE, 'school.json'))
    args = parser.parse_args()
    with open(args.data, encoding='utf-8') as f:
        school = School(json.load(f))
    server = ThreadingHTTPServer(('127.0.0.1', args.port), handler(school))
    print('PORT', server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
