// Shared by the local pages: the server address, the query string, JSON requests and the app bridge.
// The app exposes "gm" (WebViewActivity.InJavaScript) and "device"; outside the app both are missing.
var SSLL = {
    // the same server as res/values/arrays.xml (prefix, index 2)
    base: 'http://127.0.0.1:18080/',
    q: function (name) {
        var m = new RegExp('[?&]' + name + '=([^&#]*)').exec(location.search);
        return m ? decodeURIComponent(m[1].replace(/\+/g, ' ')) : '';
    },
    esc: function (s) {
        return String(s == null ? '' : s).replace(/[&<>"]/g, function (c) {
            return {'&': '&amp;', '<': '&lt;', '>': '&gt;', '"': '&quot;'}[c];
        });
    },
    get: function (path, params, cb) {
        var qs = [];
        for (var k in params) {
            if (params[k] !== '' && params[k] != null) qs.push(k + '=' + encodeURIComponent(params[k]));
        }
        var x = new XMLHttpRequest();
        x.open('GET', SSLL.base + path + (qs.length ? '?' + qs.join('&') : ''), true);
        x.withCredentials = true;
        x.onreadystatechange = function () {
            if (x.readyState != 4) return;
            var o = null;
            try { o = JSON.parse(x.responseText); } catch (e) { }
            cb(o);
        };
        x.send();
    },
    app: function () { return window.gm || null; },
    plotId: function () {
        var p = SSLL.q('plotId');
        if (!p && window.gm) { try { p = String(gm.getPlot().getId()); } catch (e) { } }
        return p;
    },
    userId: function () {
        if (window.gm) { try { var u = gm.getUser(); return u ? String(u.getId()) : ''; } catch (e) { } }
        return '';
    },
    img: function (u) { return String(u || '').replace('{base}', SSLL.base); },
    show: function (id, html) { document.getElementById(id).innerHTML = html; },
    // the topic shown, handed to the app's share when it asks (ggm.getPageInfo)
    share: null
};

// called by the app after the user comes back from posting/replying
function toRefresh() { location.reload(); }

var ggm = {
    // the plot tab's phone page asks for a fresh page each time it is shown
    pulldownRefresh: function () { location.reload(); },
    getPageInfo: function () {
        if (window.gm && SSLL.share) gm.topicShare(JSON.stringify(SSLL.share));
    }
};

// the app's editor (AtomEditorActivity) with the post address and the topic type; signed out, the login first
function post(type) {
    if (!window.gm) return;
    if (!SSLL.userId()) { gm.login('toRefresh'); return; }
    gm.postNew(SSLL.base + 'm/p/security/topic/addTopic', type);
}

// the app's reply screen for the topic shown
function reply() {
    if (!window.gm) return;
    if (!SSLL.userId()) { gm.login('toRefresh'); return; }
    gm.reply(SSLL.q('id'), SSLL.base + 'm/p/security/topic/replyTopic');
}

function call(n) { if (window.gm) gm.callPhone(n); }

// the site of the plot (m/p/plot/stationinfo), handed to cb when it has a phone, else null
function loadSitePhone(cb) {
    SSLL.get('m/p/plot/stationinfo', {plotId: SSLL.plotId(), siteId: SSLL.q('siteId')}, function (o) {
        cb(o && o.data && o.data.phone ? o.data : null);
    });
}

// the topics the address names (m/p/getTopicsList); each opens topic.html
function loadTopics(box) {
    SSLL.get('m/p/getTopicsList', {siteId: SSLL.q('siteId'), plotId: SSLL.q('plotId'), forumCode: SSLL.q('forumCode'),
        type: SSLL.q('type'), uid: SSLL.userId(), page: SSLL.q('page') || 1}, function (o) {
        var ts = o && o.topics ? o.topics : [];
        if (!ts.length) { SSLL.show(box, '<p class="empty">暂无内容</p>'); return; }
        var h = '';
        for (var i = 0; i < ts.length; i++) {
            var t = ts[i];
            h += '<a class="item" href="topic.html?id=' + encodeURIComponent(t.id || t.topicId) + '">' +
                '<b>' + SSLL.esc(t.title) + '</b><br><span class="meta">' + SSLL.esc(t.posterName || '') + ' ' +
                SSLL.esc(t.time || '') + ' 回复 ' + SSLL.esc(t.comment_count || 0) + '</span><br>' +
                SSLL.esc(String(t.desc || t.content || '').substring(0, 60)) + '</a>';
        }
        SSLL.show(box, h);
    });
}

// one topic and its replies from m/p/security/topic/queryTopic
function loadTopic(id, box) {
    SSLL.get('m/p/security/topic/queryTopic', {topicid: id, page: 1}, function (o) {
        if (!o || o.isSuccess != '1' || !o.topic) {
            SSLL.show(box, '<p class="empty">' + SSLL.esc(o && o.errorMessage ? o.errorMessage : '信息不存在或已删除') + '</p>');
            return;
        }
        var t = o.topic, imgs = t.imgs || [], h = '<h2>' + SSLL.esc(t.title) + '</h2>';
        h += '<p class="meta">' + SSLL.esc(t.name || t.posterName || '') + ' ' + SSLL.esc(t.time || '') + '</p>';
        h += '<p>' + SSLL.esc(t.content) + '</p>';
        var list = [];
        for (var i = 0; i < imgs.length; i++) {
            var u = SSLL.img(typeof imgs[i] == 'string' ? imgs[i] : imgs[i].url);
            list.push({imageUrl: u, title: t.title});
            h += '<img src="' + SSLL.esc(u) + '" onclick="showImages(' + i + ')">';
        }
        window._images = list;
        if (t.video) h += '<p><button onclick="gm.playVideo(\'' + SSLL.esc(SSLL.img(t.video)) + '\')">播放视频</button></p>';
        var rs = o.replies || [];
        h += '<h3>回复（' + rs.length + '）</h3>';
        for (var j = 0; j < rs.length; j++) {
            h += '<div class="item"><span class="meta">' + SSLL.esc(rs[j].replyname || rs[j].name || '') + '</span><br>' +
                SSLL.esc(rs[j].replycontent || rs[j].content || '') + '</div>';
        }
        SSLL.show(box, h);
        SSLL.share = {id: String(t.id), title: t.title || '', content: t.content || '', url: location.href};
        if (list.length) SSLL.share.image = list[0].imageUrl;
    });
}

function showImages(i) {
    if (window.gm && window._images) gm.showImages(JSON.stringify(window._images), String(i));
}
