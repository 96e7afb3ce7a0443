/*
 * Dispatches a JavaScript bridge call to a subclass method by name, using reflection, on the UI
 * thread. exec posts the work, and callAction finds a declared method whose name matches the
 * action ignoring case. It then converts the JSON argument array into that method's parameter
 * types and invokes it. Methods whose ActionAnnotation has hasCallbackId true get the callback id
 * as their first parameter, and the remaining parameters take args in order. Subclasses send their
 * own replies through JsManager.
 */
package com.calritro.js;

import com.calleto.calleto;

import java.lang.reflect.Method;

import org.json.JSONArray;

public abstract class JsModule {

	protected MyWebView mMyWebView;
	protected calleto mContext;
	protected JsManager mJsManager;
	/**
	 * Cache of the concrete class's declared methods, filled on the first callAction and reused
	 * afterwards.
	 */
	protected Method[] mMethods;

	public JsModule(MyWebView web, calleto context, JsManager manager) {
		mMyWebView = web;
		mContext = context;
		mJsManager = manager;
	}

	public void exec(final int callbackId,
			final String module, final String action, final JSONArray args)
			throws Exception {
		// Exceptions from callAction are only logged here, so the caller of exec never sees an
		// unknown action or bad arguments.
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					callAction(callbackId, module, action, args);
				} catch (Exception e) {
					calleto.setLogtoJni("JsModule", e.getMessage());
				}

			}
		});
	}

	protected void callAction(int callbackId,
			String module, String action, JSONArray args)
			throws Exception {
		if (mMethods == null) {
			Class<?> cls = getClass();
			// getDeclaredMethods covers only methods declared by the concrete subclass, so methods
			// inherited from JsModule are never matched.
			mMethods = cls.getDeclaredMethods();
		}
		Method actionMethod = null;
		for (Method method : mMethods) {
			String name = method.getName();
			if (name.equalsIgnoreCase(action)) {
				actionMethod = method;
				break;
			}
		}

		if (actionMethod == null) {
			throw new Exception("action " + action + "for service " + module
					+ " not find!!");
		}
		Class<?>[] paramTypes = actionMethod.getParameterTypes();
		int paramsLen = paramTypes.length;

		if (paramsLen == 0)
			actionMethod.invoke(this);
		else {
			boolean hasCallbackId = false;
			// The callback id is injected only when the annotation is present and hasCallbackId is
			// true.
			if (actionMethod.isAnnotationPresent(ActionAnnotation.class)) {
				ActionAnnotation actionAnnotation = actionMethod
						.getAnnotation(ActionAnnotation.class);
				if (actionAnnotation.hasCallbackId())
					hasCallbackId = true;
			}
			Object[] params = new Object[paramsLen];
			int i = 0, j = 0;

			if (hasCallbackId) {
				// Example: recoQRCode(int, String) has paramsLen 2, so args needs at least 1 entry
				// and extra entries are ignored; null args skips this check.
				if (args != null && args.length() < paramsLen - 1) {
					throw new Exception("params length error for " + action);
				}
				params[0] = Integer.valueOf(callbackId);
				i = 1;
			} else {
				if (args != null && args.length() < paramsLen) {
					throw new Exception("params length error for " + action);
				}
			}

			// i indexes params and j indexes args, so with a callback id i runs one ahead of j;
			// parameter types not listed below leave their slot null.
			while (args != null && i < params.length) {
				if(args.get(j) == null) {
					i++;
					j++;
					continue;
				}
				Class<?> type = paramTypes[i];
				String typeName = type.getSimpleName();

				if (typeName.equals("int")) {
					params[i] = args.getInt(j);
				}
				else if (typeName.equals("JSONObject")) {
					params[i] = args.getJSONObject(j);
				}
				else if (typeName.equals("long")) {
					params[i] = args.getLong(j);
				}
				else if (typeName.equals("double")) {
					params[i] = args.getDouble(j);
				}
				else if (typeName.equals("String")) {
					params[i] = args.getString(j);
				}
				else if (typeName.equals("boolean")) {
					params[i] = args.getBoolean(j);
				}
				i++;j++;
			}
			// Exceptions thrown inside the action arrive wrapped in InvocationTargetException,
			// which exec then logs.
			actionMethod.invoke(this, params);
		}
	}

}
