/*
 * Covers the recruitment process bill. A new bill is seeded with defaults, and a process id passed
 * as a custom parameter is copied into a new bill. Stages are added through a tsrbd_recrustgnew
 * picker, then removed and moved. After each change, entryentity renumbers linkseq from 1, and
 * lblstagename shows the name of the selected or first stage. Changing applicableapp asks for
 * confirmation: Yes clears the stages and reseeds them from the new group, while Cancel restores
 * the old values. The scene F7 filter and the isdefault tip follow the group.
 */
package kd.tsc.tsrbd.formplugin.web.process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Label;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.tsc.tsrbd.Host;

/** J14: the recruitment process form: defaults, copy, adding, removing and moving stages, group changes. */
class RecruitmentprocessBillFormPluginTest {

    private static final String FORM = "tsrbd_rqmtproc";
    private static final String ENTRY = "entryentity";

    /**
     * Opens an empty bill in ADDNEW, where the plugin fills in the defaults.
     */
    private static FormView newProcess() {
        return Host.openBill(FORM, null, OperationStatus.ADDNEW);
    }

    private static String label(FormView view) {
        return view.<Label>getControl("lblstagename").getText();
    }

    /**
     * Returns the stage numbers of entryentity in row order.
     */
    private static List<Object> stages(FormView view) {
        return Proc.column(view, ENTRY, "rqmtstg.number");
    }

    /** Clicks advadd and picks the stages of these numbers in the picker. */
    private static ListView pick(FormView view, String... numbers) {
        // Opens the picker from advadd and looks up the stages by number. Their ids go back in
        // query order, not argument order, and closing the picker lets the form receive them. The
        // closed picker is returned so its rows can still be read.
        view.itemClick("advstage", "advadd", null);
        ListView picker = (ListView) Host.child(view, "tsrbd_recrustgnew");
        Object[] pks = ORM.create().query("tsrbd_recrustgnew", new QFilter("number", "in", Arrays.asList(numbers)))
            .stream().map(stage -> stage.getPkValue()).toArray();
        picker.returnDataToParent(new ListSelectedRowCollection(pks));
        picker.close();
        return picker;
    }

    @Test
    void newProcessGetsTheDefaultsAndTheHireStage() {
        Host.reset(1L);
        FormView view = newProcess();
        // A new bill gets applicableapp 1020, group 1030 and the single stage 10030_S at linkseq
        // 1, labelled 录用.
        assertEquals(1020L, view.getModel().getDataEntity().getLong("applicableapp.id"));
        assertEquals(1030L, view.getModel().getDataEntity().getLong("group.id"));
        assertEquals(Collections.singletonList("10030_S"), stages(view));
        assertEquals(Collections.singletonList(1), Proc.column(view, ENTRY, "linkseq"));
        assertEquals("录用", label(view));
    }

    @Test
    void processGivenByIdIsCopiedButForTheIgnoredKeys() {
        Host.reset(1L);
        // T1 serves 1020 with stages A and B. The source holds A at linkseq 7 and stage 10030 at
        // 9, and is marked default and preset.
        Proc.stageType("T1", new long[] {1020L}, "A", "B");
        Object a = ORM.create().query("tsrbd_recrustgnew", new QFilter("number", "=", "A")).get(0).getPkValue();
        long source = Host.insert(FORM, "{number:'P1',name:'社招流程',applicableapp:1010,group:1020,isdefault:true,"
            + "issyspreset:true,entryentity:[{rqmtstg:" + a + ",linkseq:7},{rqmtstg:10030,linkseq:9}]}");
        BaseShowParameter parameter = new BaseShowParameter();
        // Passing the source id as custom parameter id makes the form open a copy of it.
        parameter.setCustomParam("id", source);
        FormView view = Host.open(parameter, FORM);

        assertEquals("社招流程", view.getModel().getValue("name"));
        // The copy keeps name, group and stages. Its number is empty, isdefault and issyspreset
        // are false, linkseq is renumbered 1 and 2, and masterid equals its own pk.
        assertEquals("", view.getModel().getValue("number"));
        assertEquals(Boolean.FALSE, view.getModel().getValue("isdefault"));
        assertEquals(Boolean.FALSE, view.getModel().getValue("issyspreset"));
        assertEquals(1020L, view.getModel().getDataEntity().getLong("group.id"));
        assertEquals(Arrays.asList("A", "10030_S"), stages(view));
        assertEquals(Arrays.asList(1, 2), Proc.column(view, ENTRY, "linkseq"));
        assertEquals(view.getModel().getDataEntity().getPkValue(), view.getModel().getValue("masterid"));
        // The label shows the name of the first stage.
        assertEquals("A", label(view));
    }

    @Test
    void addingNeedsAppAndGroup() {
        Host.reset(1L);
        FormView view = newProcess();
        // With applicableapp cleared, advadd only tips and opens no picker.
        view.getModel().setValue("applicableapp", null);
        view.itemClick("advstage", "advadd", null);
        assertEquals(Collections.singletonList("请先选择适用应用、招聘类型。"), view.getTips());
        assertTrue(view.getShownForms().isEmpty());
    }

    @Test
    void pickedStagesGoBeforeTheHireStageForInnerRecruitment() {
        Host.reset(1L);
        // A, B and C belong to a type for group 1030, D to a type for 1020, and E to a 1030 type
        // but disabled.
        Proc.stageType("T1", new long[] {1030L}, "A", "B", "C");
        Proc.stageType("T2", new long[] {1020L}, "D");
        Host.insert("tsrbd_recrustgnew", "{number:'E',enable:'0',recrustgtyp:" + Proc.stageType("T3", new long[] {1030L}) + "}");
        FormView view = newProcess();
        // Picking A first and then C and B checks that picks arrive in the picker's order, not the
        // order they are named.
        pick(view, "A");
        ListView picker = pick(view, "C", "B");
        // the second picker leaves out A and the hire stage, the other type's stage and the disabled one
        assertEquals(Arrays.asList("B", "C"), picker.getListData().stream().map(row -> row.get("number")).collect(Collectors.toList()));
        // For group 1030, picks go before 10030_S, which stays last, and linkseq runs 1 to 4.
        assertEquals(Arrays.asList("A", "B", "C", "10030_S"), stages(view));
        assertEquals(Arrays.asList(1, 2, 3, 4), Proc.column(view, ENTRY, "linkseq"));
    }

    @Test
    void pickedStagesAreAppendedForOtherGroups() {
        Host.reset(1L);
        Proc.stageType("T1", new long[] {1020L}, "A", "B", "C");
        Object a = ORM.create().query("tsrbd_recrustgnew", new QFilter("number", "=", "A")).get(0).getPkValue();
        // A stored process in group 1020 holds only A. Picks are appended after it, no 10030_S is
        // added, and the label stays A.
        long process = Host.insert(FORM, "{number:'P1',applicableapp:1010,group:1020,entryentity:[{rqmtstg:" + a + "}]}");
        FormView view = Host.openBill(FORM, process, OperationStatus.EDIT);
        pick(view, "B", "C");
        assertEquals(Arrays.asList("A", "B", "C"), stages(view));
        assertEquals(Arrays.asList(1, 2, 3), Proc.column(view, ENTRY, "linkseq"));
        assertEquals("A", label(view));
    }

    @Test
    void groupChangeAsksAndYesClearsAndReseeds() {
        Host.reset(1L);
        Proc.stageType("T1", new long[] {1020L, 1030L}, "A");
        FormView view = newProcess();
        pick(view, "A");
        // Changing applicableapp to 1010 asks once, and Yes clears every stage and empties the
        // label.
        view.getModel().setValue("applicableapp", 1010L);
        assertEquals(1, view.getConfirms().size());
        view.answerConfirm(MessageBoxResult.Yes);
        assertEquals(Collections.emptyList(), stages(view));
        assertEquals("", label(view));
        // Switching back to 1020 and answering Yes sets group 1030 again and reseeds the 10030_S
        // stage.
        view.getModel().setValue("applicableapp", 1020L);
        view.answerConfirm(MessageBoxResult.Yes);
        assertEquals(1030L, view.getModel().getDataEntity().getLong("group.id"));
        assertEquals(Collections.singletonList("10030_S"), stages(view));
        assertEquals("录用", label(view));
    }

    @Test
    void cancelledGroupChangePutsOldValuesBackWithoutAskingAgain() {
        Host.reset(1L);
        FormView view = newProcess();
        // The change to 1010 moves the group to 1020 at once. Cancel then restores app 1020, group
        // 1030 and the stage, and putting them back raises no second confirm.
        view.getModel().setValue("applicableapp", 1010L);
        assertEquals(1020L, view.getModel().getDataEntity().getLong("group.id"));
        view.answerConfirm(MessageBoxResult.Cancel);
        assertEquals(1020L, view.getModel().getDataEntity().getLong("applicableapp.id"));
        assertEquals(1030L, view.getModel().getDataEntity().getLong("group.id"));
        assertEquals(1, view.getConfirms().size());
        assertEquals(Collections.singletonList("10030_S"), stages(view));
    }

    @Test
    void appThroughTrainIsPutBack() {
        Host.reset(1L);
        FormView view = newProcess();
        // App 1030 is refused: the value goes back to 1020 and one confirm message is shown.
        view.getModel().setValue("applicableapp", 1030L);
        assertEquals(1020L, view.getModel().getDataEntity().getLong("applicableapp.id"));
        assertEquals(Collections.singletonList("暂不支持新增“招聘服务直通车”的流程"), view.getConfirms());
    }

    @Test
    void rowClickDeleteAndMoveRelabelAndRenumber() {
        Host.reset(1L);
        Proc.stageType("T1", new long[] {1030L}, "A", "B");
        FormView view = newProcess();
        pick(view, "A", "B");
        // Clicking row 1 labels it B, and moveentryup puts it above A with linkseq renumbered.
        view.clickEntryRow(ENTRY, 1);
        assertEquals("B", label(view));
        view.invokeOperation("moveentryup");
        assertEquals(Arrays.asList("B", "A", "10030_S"), stages(view));
        assertEquals(Arrays.asList(1, 2, 3), Proc.column(view, ENTRY, "linkseq"));

        // deleterecrustg asks about the selected stage B. Yes removes it, renumbers the rest and
        // labels the first stage A.
        view.invokeOperation("deleterecrustg");
        assertEquals("确定要删除“B”环节吗？", view.getConfirms().get(0));
        view.answerConfirm(MessageBoxResult.Yes);
        assertEquals(Arrays.asList("A", "10030_S"), stages(view));
        assertEquals(Arrays.asList(1, 2), Proc.column(view, ENTRY, "linkseq"));
        assertEquals("A", label(view));
    }

    @Test
    void sceneF7AndDefaultTipFollowTheGroup() {
        Host.reset(1L);
        // S1 is for 1030 and S2 for 1020. The recruscene F7 filters of a new bill, which has group
        // 1030, match only S1.
        long inner = Host.insert("tsrbd_recruscene", "{number:'S1',recrutyp:1030}");
        Host.insert("tsrbd_recruscene", "{number:'S2',recrutyp:1020}");
        FormView view = newProcess();
        List<QFilter> filters = view.openF7("recruscene").getListFilterParameter().getQFilters();
        assertEquals(Collections.singletonList(inner), ORM.create().query("tsrbd_recruscene", filters.toArray(new QFilter[0]))
            .stream().map(scene -> scene.getLong("id")).collect(Collectors.toList()));
        // Setting isdefault gives a tip naming the bill's group. The new 1030 bill and a stored
        // 1020 bill each get their own text.
        view.getModel().setValue("isdefault", true);
        assertEquals(Collections.singletonList("内部招聘已存在默认流程"), view.getTips());
        FormView social = Host.openBill(FORM, Host.insert(FORM, "{number:'P1',applicableapp:1010,group:1020}"), OperationStatus.EDIT);
        social.getModel().setValue("isdefault", true);
        assertEquals(Collections.singletonList("社会招聘已存在默认流程"), social.getTips());
    }
}
