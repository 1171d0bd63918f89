// Injected into every page: reports link clicks, form submits and Ajax calls to the app through
// the JavaScript object "interception" (app.web.WebBridge). The page still handles each event.
(function () {
    var bridge = window.interception;
    if (!bridge || window.__tordelorInterceptorInstalled) {
        return;
    }
    window.__tordelorInterceptorInstalled = true;

    document.addEventListener('click', function (event) {
        var node = event.target;
        while (node && !(node.tagName && node.tagName.toUpperCase() === 'A')) {
            node = node.parentNode;
        }
        if (node && node.href) {
            bridge.customLinkClick(node.href);
        }
    }, true);

    document.addEventListener('submit', function (event) {
        var form = event.target;
        var data = {};
        for (var i = 0; i < form.elements.length; i++) {
            var field = form.elements[i];
            if (!field.name || field.disabled) {
                continue;
            }
            if ((field.type === 'checkbox' || field.type === 'radio') && !field.checked) {
                continue;
            }
            data[field.name] = field.value;
        }
        var action = form.action || window.location.href;
        var method = (form.getAttribute('method') || 'GET').toUpperCase();
        var enctype = form.enctype || 'application/x-www-form-urlencoded';
        bridge.customSubmit(action, JSON.stringify(data), method, enctype);
    }, true);

    var open = XMLHttpRequest.prototype.open;
    XMLHttpRequest.prototype.open = function (method) {
        bridge.customAjax(String(method).toUpperCase());
        return open.apply(this, arguments);
    };
})();
