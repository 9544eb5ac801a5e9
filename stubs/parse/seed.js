// Waits for parse-server, then loads the app's data (data/rows.json, and the files its rows name)
// into it with the master key.
const fs = require('fs');
const path = require('path');
const config = require('./config.json');

const headers = { 'X-Parse-Application-Id': config.appId, 'X-Parse-Master-Key': config.masterKey };

async function post(route, body, type) {
  const res = await fetch(config.serverURL + route, { method: 'POST', headers: { ...headers, 'Content-Type': type }, body });
  if (!res.ok) throw new Error(`${route}: ${res.status} ${await res.text()}`);
  return res.json();
}

async function healthy() {
  for (let tries = 0; tries < 120; tries++) {
    try {
      if ((await fetch(config.serverURL + '/health')).ok) return;
    } catch (e) { /* not listening yet */ }
    await new Promise((resolve) => setTimeout(resolve, 500));
  }
  throw new Error('parse-server did not start');
}

(async () => {
  await healthy();
  const rows = JSON.parse(fs.readFileSync(path.join(__dirname, 'data', 'rows.json'), 'utf8'));
  for (const [className, objects] of Object.entries(rows)) {
    for (const object of objects) {
      for (const [key, value] of Object.entries(object)) {
        if (value && value.file) {
          const data = fs.readFileSync(path.join(__dirname, 'data', value.file));
          const uploaded = await post('/files/' + value.file, data, 'application/octet-stream');
          object[key] = { __type: 'File', name: uploaded.name };
        }
      }
      await post('/classes/' + className, JSON.stringify(object), 'application/json');
    }
  }
})().catch((e) => {
  console.error(e.message);
  process.exit(1);
});
