// The page side of the bridge. A page calls
// CalritroJs.exec(module, action, [args...], success, fail); the app answers through
// CalritroJs.callback, with '&' written as '\&'. Callback id 1 is the hardware keys'.
window.CalritroJs = window.CalritroJs || (function () {
    var callbacks = {};
    var nextId = 2;
    return {
        onKey: null,
        exec: function (module, action, args, success, fail) {
            var id = nextId++;
            callbacks[id] = { success: success, fail: fail };
            window.Android.exec(id, module, action, JSON.stringify(args || []));
            return id;
        },
        callback: function (id, success, status, argsText, keepCallback) {
            var args = JSON.parse(argsText.replace(/\\&/g, '&'));
            if (id === 1) {
                if (this.onKey) this.onKey(args[0], args[1]);
                return;
            }
            var entry = callbacks[id];
            if (!entry) return;
            var fn = success ? entry.success : entry.fail;
            if (!keepCallback) delete callbacks[id];
            if (fn) fn.apply(null, args.concat([status]));
        }
    };
})();
