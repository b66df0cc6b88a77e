// Part of the back-end stand-in (see ArtServer): wallet, bank cards and points.
// The balance is the user record's "balance" (as user/seller-load and seller-mer/info show it); finance
// records (table "finance": sourceType "0" income, "1" withdrawal, by storeId) list the money in and out;
// bank cards are in "bankcard" (by userId), the banks a card can be of in "bankName" (wallet.json); the
// points balance is the user record's "gold" and table "integral" holds each change of it
// ({userId, num, time, walletType "revenue"|"spending", sourceType}). The pay password is set by
// user/pay-pwd (AccountRoutes).
package artserver;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static artserver.AccountRoutes.list;
import static artserver.AccountRoutes.one;
import static artserver.AccountRoutes.user;
import static artserver.ArtServer.Fail;

public class WalletRoutes {
    static void register(ArtServer s) {
        Store db = s.store;
        // the balance and one page of the store's income (0) or withdrawal (1) records, newest first
        s.route("finance/load", r -> {
            JsonObject u = user(db, r);
            String storeId = Req.str(r.params(), "storeId");
            String sourceType = Req.str(r.params(), "sourceType");
            List<JsonObject> recs = new ArrayList<>();
            for (JsonObject f : db.where("finance", "storeId", Req.str(u, "storeId"))) {
                if (storeId.equals(Req.str(f, "storeId")) && sourceType.equals(Req.str(f, "sourceType"))) {
                    recs.add(f);
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("balance", Req.money(Req.str(u, "balance")).toPlainString());
            out.addProperty("pageNo", String.valueOf(r.pageNo()));
            out.addProperty("pageSize", String.valueOf(r.pageSize()));
            out.add("result", r.page(Store.newestFirst(recs)));
            return out;
        });
        // the pay password (data: the password itself)
        s.route("finance/valid-pay", r -> {
            JsonObject u = user(db, r);
            if (!"1".equals(Req.str(u, "isPayPwd"))) {
                throw new Fail("请先设置提现密码");
            }
            if (r.text().isEmpty() || !r.text().equals(Req.str(u, "payPassword"))) {
                throw new Fail("提现密码错误");
            }
            return null;
        });
        // withdraw to one of the user's cards: the balance goes down, a withdrawal record is added
        s.route("finance/cash", r -> {
            JsonObject u = user(db, r);
            String storeId = r.required("storeId", "请先开通店铺");
            if (!storeId.equals(Req.str(u, "storeId"))) {
                throw new Fail("店铺不存在");
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(r.str("money"));
            } catch (NumberFormatException e) {
                throw new Fail("请输入正确的提现金额");
            }
            if (amount.signum() <= 0 || amount.scale() > 2) {
                throw new Fail("请输入正确的提现金额");
            }
            BigDecimal balance = Req.money(Req.str(u, "balance"));
            if (amount.compareTo(balance) > 0) {
                throw new Fail("提现金额不能大于当前余额");
            }
            JsonObject card = db.find("bankcard", r.str("bankCardId"));
            if (card == null || !Req.str(card, "userId").equals(Req.str(u, "id"))) {
                throw new Fail("请选择银行卡");
            }
            u.addProperty("balance", balance.subtract(amount).setScale(2).toPlainString());
            JsonObject f = new JsonObject();
            String id = db.newId();
            f.addProperty("id", id);
            f.addProperty("storeId", storeId);
            f.addProperty("userId", Req.str(u, "id"));
            f.addProperty("sourceType", "1");
            f.addProperty("money", amount.setScale(2).toPlainString());
            f.addProperty("name", "提现至" + bankName(db, card) + "(" + tail(Req.str(card, "cardNumber")) + ")");
            f.addProperty("date", Req.now());
            f.addProperty("sn", "TX" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
            f.addProperty("stat", "0");
            f.addProperty("statName", "审核中");
            f.addProperty("bankCardId", Req.str(card, "id"));
            db.insert("finance", f);
            return null;
        });
        // one finance record of the user's store (data: its id)
        s.route("finance/detail", r -> {
            JsonObject u = user(db, r);
            JsonObject f = db.find("finance", r.text());
            if (f == null || !Req.str(f, "storeId").equals(Req.str(u, "storeId"))) {
                throw new Fail("记录不存在");
            }
            JsonObject vo = new JsonObject();
            for (String k : new String[]{"id", "sn", "date", "money", "name", "stat", "statName"}) {
                vo.addProperty(k, Req.str(f, k));
            }
            return one("platFormPayVo", vo);
        });
        // the withdrawal instructions
        s.route("finance/cash-desc", r -> {
            JsonObject text = db.findBy("walletText", "type", "cashDesc");
            JsonObject out = new JsonObject();
            out.addProperty("cashDesc", Req.str(text, "content"));
            return out;
        });
        // the user's cards, with their bank's name (bankNamez) and logo (bankName.bankUrl)
        s.route("bankcard/list-card", r -> {
            JsonObject u = user(db, r);
            List<JsonObject> cards = new ArrayList<>();
            for (JsonObject c : db.where("bankcard", "userId", Req.str(u, "id"))) {
                JsonObject v = c.deepCopy();
                JsonObject bank = db.find("bankName", Req.str(c, "bankNameId"));
                JsonObject logo = new JsonObject();
                logo.addProperty("bankUrl", Req.str(bank, "bankUrl"));
                v.add("bankName", logo);
                v.addProperty("bankNamez", Req.str(bank, "bankName"));
                cards.add(v);
            }
            return list("cardList", cards);
        });
        s.route("bankcard/del", r -> {
            JsonObject u = user(db, r);
            JsonObject card = db.find("bankcard", r.str("id"));
            if (card == null || !Req.str(card, "userId").equals(Req.str(u, "id"))) {
                throw new Fail("银行卡不存在");
            }
            db.delete("bankcard", Req.str(card, "id"));
            return null;
        });
        // the banks to choose from, and a new card (bankName here is the branch the user typed)
        s.route("bankcard/list-cardName", r -> list("cardNameList", db.table("bankName")));
        s.route("bankcard/save", r -> {
            JsonObject u = user(db, r);
            JsonObject card = new JsonObject();
            card.addProperty("userId", Req.str(u, "id"));
            card.addProperty("name", r.required("name", "请输入姓名"));
            card.addProperty("cardNumber", r.required("cardNumber", "请输入卡号"));
            card.addProperty("branch", r.required("bankName", "请输入开户行"));
            if (db.find("bankName", r.str("bankNameId")) == null) {
                throw new Fail("请选择银行");
            }
            card.addProperty("bankNameId", r.str("bankNameId"));
            card.addProperty("userType", r.str("userType"));
            db.insert("bankcard", card);
            return null;
        });
        // the points balance and one page of its changes, newest first (params.userId)
        s.route("integral/list", r -> {
            JsonObject u = user(db, Req.str(r.params(), "userId"));
            JsonObject out = new JsonObject();
            out.addProperty("number", Req.str(u, "gold"));
            out.add("integral", r.page(Store.newestFirst(db.where("integral", "userId", Req.str(u, "id")))));
            return out;
        });
    }

    static String bankName(Store db, JsonObject card) {
        return Req.str(db.find("bankName", Req.str(card, "bankNameId")), "bankName");
    }

    static String tail(String cardNumber) {
        return cardNumber.length() > 4 ? cardNumber.substring(cardNumber.length() - 4) : cardNumber;
    }
}
