// The app's cloud code: the server's time, as Unix time in whole seconds.
Parse.Cloud.define('time', () => Math.floor(Date.now() / 1000));
