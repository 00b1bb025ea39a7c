/*
 * Exposes six native types to a Hummer JavaScript context. For each type it registers an invoker
 * object with the HummerContext, then evaluates one script that declares a matching JavaScript
 * class and assigns it to __GLOBAL__. Script-side calls on those classes all go through invoke
 * with the class name, an object id and a method name, which correspond to the invokers registered
 * here. The static init and the interface method register run the same steps and share the one
 * script constant. Registration comes before evaluation in both, and evaluating the script only
 * defines classes; no native call happens until script code uses them.
 */
package com.didi.hummer.register;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.context.HummerModuleRegister;

import net.dalmefen.activity.mynetdisk.FileManager$$Invoker;
import net.dalmefen.activity.mynetdisk.JsBridge$$Invoker;
import net.dalmefen.activity.mynetdisk.JsBridgeTool$$Invoker;
import net.dalmefen.activity.mynetdisk.TestExportModel$$Invoker;
import net.dalmefen.activity.mynetdisk.TestExportStaticModel$$Invoker;
import net.dalmefen.activity.mynetdisk.TestView$$Invoker;

/**
 * Implements HummerModuleRegister so a context can load this module through register and identify
 * it through getModuleName; it has no fields, so nothing is kept between calls.
 */
public class HummerRegister$$Honpc implements HummerModuleRegister {

    /**
     * JavaScript binding for the six types, evaluated unchanged by init and register. Each class
     * extends Base and passes its own name to super, and every member calls invoke with that same
     * name. Static members (all of FileManager and TestExportStaticModel) pass 0 as the object id,
     * while instance members pass this.objID. Setters store the raw value in an underscore field
     * such as _count, convert it with transSingleArg and call the native setX; method arguments go
     * through transArgs. Getters call native getX, except TestView.text, which returns the cached
     * _text. JsBridge declares only a constructor.
     */
    public static final String JS_CODE = "var FileManager = class FileManager extends Base {\n" +
            "    constructor(...args) {\n" +
            "        super('FileManager', ...args);\n" +
            "    }\n" +
            "    static addDownloadFiles(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('FileManager', 0, 'addDownloadFiles', ...args);\n" +
            "    }\n" +
            "    static loadDownloadingFiles(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        return invoke('FileManager', 0, 'loadDownloadingFiles', ...args);\n" +
            "    }\n" +
            "    static loadDownloadFinishFiles(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        return invoke('FileManager', 0, 'loadDownloadFinishFiles', ...args);\n" +
            "    }\n" +
            "    static clearAllDownLoadFinished(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('FileManager', 0, 'clearAllDownLoadFinished', ...args);\n" +
            "    }\n" +
            "    static deleteDownloadFinishedFiles(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('FileManager', 0, 'deleteDownloadFinishedFiles', ...args);\n" +
            "    }\n" +
            "    static pauseAllDownload(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('FileManager', 0, 'pauseAllDownload', ...args);\n" +
            "    }\n" +
            "    static resumeAllDownload(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('FileManager', 0, 'resumeAllDownload', ...args);\n" +
            "    }\n" +
            "    static pauseDownloadFile(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('FileManager', 0, 'pauseDownloadFile', ...args);\n" +
            "    }\n" +
            "    static resumeDownloadFile(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('FileManager', 0, 'resumeDownloadFile', ...args);\n" +
            "    }\n" +
            "    static retryDownloadFile(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('FileManager', 0, 'retryDownloadFile', ...args);\n" +
            "    }\n" +
            "    static cancelDownloadFile(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('FileManager', 0, 'cancelDownloadFile', ...args);\n" +
            "    }\n" +
            "    static checkDownLoadPauseStatus(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('FileManager', 0, 'checkDownLoadPauseStatus', ...args);\n" +
            "    }\n" +
            "    static checkUploadFilesPauseStatus(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('FileManager', 0, 'checkUploadFilesPauseStatus', ...args);\n" +
            "    }\n" +
            "    static pickFiles(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('FileManager', 0, 'pickFiles', ...args);\n" +
            "    }\n" +
            "    static loadAllUploadingFiles(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('FileManager', 0, 'loadAllUploadingFiles', ...args);\n" +
            "    }\n" +
            "    static loadAllUploadFinishFiles(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('FileManager', 0, 'loadAllUploadFinishFiles', ...args);\n" +
            "    }\n" +
            "    static clearAllUploadFinished(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('FileManager', 0, 'clearAllUploadFinished', ...args);\n" +
            "    }\n" +
            "    static removeUploadFinishedFiles(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('FileManager', 0, 'removeUploadFinishedFiles', ...args);\n" +
            "    }\n" +
            "    static pauseUploadFile(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('FileManager', 0, 'pauseUploadFile', ...args);\n" +
            "    }\n" +
            "    static resumeUploadFile(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('FileManager', 0, 'resumeUploadFile', ...args);\n" +
            "    }\n" +
            "    static resumeAllUpload(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('FileManager', 0, 'resumeAllUpload', ...args);\n" +
            "    }\n" +
            "    static pauseAllUpload(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('FileManager', 0, 'pauseAllUpload', ...args);\n" +
            "    }\n" +
            "    static cancelUploadFile(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('FileManager', 0, 'cancelUploadFile', ...args);\n" +
            "    }\n" +
            "    static retryUploadFile(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('FileManager', 0, 'retryUploadFile', ...args);\n" +
            "    }\n" +
            "}\n" +
            "__GLOBAL__.FileManager = FileManager;\n" +
            "var JsBridgeTool = class JsBridgeTool extends Base {\n" +
            "    constructor(...args) {\n" +
            "        super('JsBridgeTool', ...args);\n" +
            "    }\n" +
            "    getToken(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        return invoke('JsBridgeTool', this.objID, 'getToken', ...args);\n" +
            "    }\n" +
            "    getStatusBarHeight(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        return invoke('JsBridgeTool', this.objID, 'getStatusBarHeight', ...args);\n" +
            "    }\n" +
            "    set count(arg) {\n" +
            "        this._count = arg;\n" +
            "        arg = transSingleArg(arg);\n" +
            "        invoke('JsBridgeTool', this.objID, 'setCount', arg);\n" +
            "    }\n" +
            "    get count() {\n" +
            "        return invoke('JsBridgeTool', this.objID, 'getCount');\n" +
            "    }\n" +
            "}\n" +
            "__GLOBAL__.JsBridgeTool = JsBridgeTool;\n" +
            "var TestExportModel = class TestExportModel extends Base {\n" +
            "    constructor(...args) {\n" +
            "        super('TestExportModel', ...args);\n" +
            "    }\n" +
            "    set floatValue(arg) {\n" +
            "        this._floatValue = arg;\n" +
            "        arg = transSingleArg(arg);\n" +
            "        invoke('TestExportModel', this.objID, 'setFloatValue', arg);\n" +
            "    }\n" +
            "    get floatValue() {\n" +
            "        return invoke('TestExportModel', this.objID, 'getFloatValue');\n" +
            "    }\n" +
            "    set mapValue(arg) {\n" +
            "        this._mapValue = arg;\n" +
            "        arg = transSingleArg(arg);\n" +
            "        invoke('TestExportModel', this.objID, 'setMapValue', arg);\n" +
            "    }\n" +
            "    get mapValue() {\n" +
            "        return invoke('TestExportModel', this.objID, 'getMapValue');\n" +
            "    }\n" +
            "    set listValue(arg) {\n" +
            "        this._listValue = arg;\n" +
            "        arg = transSingleArg(arg);\n" +
            "        invoke('TestExportModel', this.objID, 'setListValue', arg);\n" +
            "    }\n" +
            "    get listValue() {\n" +
            "        return invoke('TestExportModel', this.objID, 'getListValue');\n" +
            "    }\n" +
            "    set modelValue(arg) {\n" +
            "        this._modelValue = arg;\n" +
            "        arg = transSingleArg(arg);\n" +
            "        invoke('TestExportModel', this.objID, 'setModelValue', arg);\n" +
            "    }\n" +
            "    get modelValue() {\n" +
            "        return invoke('TestExportModel', this.objID, 'getModelValue');\n" +
            "    }\n" +
            "    doFunc(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        return invoke('TestExportModel', this.objID, 'doFunc', ...args);\n" +
            "    }\n" +
            "}\n" +
            "__GLOBAL__.TestExportModel = TestExportModel;\n" +
            "var TestExportStaticModel = class TestExportStaticModel extends Base {\n" +
            "    constructor(...args) {\n" +
            "        super('TestExportStaticModel', ...args);\n" +
            "    }\n" +
            "    static set msg(arg) {\n" +
            "        this._msg = arg;\n" +
            "        arg = transSingleArg(arg);\n" +
            "        invoke('TestExportStaticModel', 0, 'setMsg', arg);\n" +
            "    }\n" +
            "    static get msg() {\n" +
            "        return invoke('TestExportStaticModel', 0, 'getMsg');\n" +
            "    }\n" +
            "    static log(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('TestExportStaticModel', 0, 'log', ...args);\n" +
            "    }\n" +
            "}\n" +
            "__GLOBAL__.TestExportStaticModel = TestExportStaticModel;\n" +
            "var TestView = class TestView extends Base {\n" +
            "    constructor(...args) {\n" +
            "        super('TestView', ...args);\n" +
            "    }\n" +
            "    set text(arg) {\n" +
            "        this._text = arg;\n" +
            "        arg = transSingleArg(arg);\n" +
            "        invoke('TestView', this.objID, 'setText', arg);\n" +
            "    }\n" +
            "    get text() {\n" +
            "        return this._text;\n" +
            "    }\n" +
            "    layout(...args) {\n" +
            "        let stash = args;\n" +
            "        args = transArgs(...args);\n" +
            "        invoke('TestView', this.objID, 'layout', ...args);\n" +
            "    }\n" +
            "}\n" +
            "__GLOBAL__.TestView = TestView;\n" +
            "var JsBridge = class JsBridge extends Base {\n" +
            "    constructor(...args) {\n" +
            "        super('JsBridge', ...args);\n" +
            "    }\n" +
            "}\n" +
            "__GLOBAL__.JsBridge = JsBridge;\n";

    /**
     * Static entry point for callers that hold no instance; it does exactly what register does.
     * Each call builds fresh invoker objects, so calling it on the same context again registers
     * new instances and re-runs the script.
     */
    public static void init(HummerContext context) {
        // FileManager's script methods are all static, so they reach this invoker with object id
        // 0; only loadDownloadingFiles and loadDownloadFinishFiles return the invoke result to the
        // script, and the others return undefined.
        context.registerInvoker(new FileManager$$Invoker());
        // JsBridgeTool is used through instances: getToken and getStatusBarHeight return the
        // native result, and the count property goes through setCount and getCount, so reading
        // count after setting it asks the native side rather than reading the cached _count.
        context.registerInvoker(new JsBridgeTool$$Invoker());
        // TestExportModel has four properties, floatValue, mapValue, listValue and modelValue,
        // each sent to native through transSingleArg and read back by a native getter, plus
        // doFunc, which returns its native result.
        context.registerInvoker(new TestExportModel$$Invoker());
        // TestExportStaticModel's msg is a static property, so the setter's this._msg lands on the
        // class object itself and is shared by all script code, while the value read back comes
        // from the native getMsg with object id 0.
        context.registerInvoker(new TestExportStaticModel$$Invoker());
        // TestView.text reads only the script-side _text written by its own setter, so a value
        // changed natively is not seen, and reading text before any assignment gives undefined;
        // layout returns nothing to the script.
        context.registerInvoker(new TestView$$Invoker());
        // The JsBridge script class has only a constructor, so script code can create one, passing
        // 'JsBridge' to Base, but reaches no native methods through this binding.
        context.registerInvoker(new JsBridge$$Invoker());
        // Runs last so the invokers are already registered when the script defines the classes;
        // "Honpc.js" is the name given to the script. Because the classes are declared with var, a
        // second evaluation in the same context redeclares them and reassigns the globals rather
        // than failing.
        context.evaluateJavaScript(JS_CODE, "Honpc.js");
    }

    /**
     * Interface path used when a context loads this module through HummerModuleRegister. Its body
     * repeats init line for line, so a type added to or removed from the list must change in both
     * places to keep the two paths alike.
     */
    @Override
    public void register(HummerContext context) {
        context.registerInvoker(new FileManager$$Invoker());
        context.registerInvoker(new JsBridgeTool$$Invoker());
        context.registerInvoker(new TestExportModel$$Invoker());
        context.registerInvoker(new TestExportStaticModel$$Invoker());
        context.registerInvoker(new TestView$$Invoker());
        context.registerInvoker(new JsBridge$$Invoker());
        // Evaluated after all six registrations for the same reason as in init: the script's
        // classes name these invokers.
        context.evaluateJavaScript(JS_CODE, "Honpc.js");
    }

    /**
     * Reports this module's identity to the context.
     */
    @Override
    public String getModuleName() {
        // Returns the binary class name, com.didi.hummer.register.HummerRegister$$Honpc including
        // the $$, so the identifier follows the class if it is renamed or moved.
        return HummerRegister$$Honpc.class.getName();
    }
}
